package app.crypto;

/**
 * Smooths a noisy signal, such as a reader's RSSI.
 */
public interface SignalFilter {
    /**
     * The value the filter starts from, before the first filter call.
     */
    void setInitialValue(double initialValue);

    double filter(double newValue);
}
