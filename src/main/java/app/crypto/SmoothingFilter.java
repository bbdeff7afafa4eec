/*
 * Smooths readings by moving the kept value a fraction alpha, clamped to 0..1, toward each new
 * reading.
 */
package app.crypto;

public class SmoothingFilter implements SignalFilter {
    private static double DEFAULT_ALPHA = 0.25;

    private final double alpha;
    private double value;
    private boolean initialized = false;

    public SmoothingFilter() {
        this(DEFAULT_ALPHA);
    }

    public SmoothingFilter(double alpha) {
        this.alpha = Math.max(0.0, Math.min(1.0, alpha));
    }

    @Override
    public void setInitialValue(double initialValue) {
        initialized = true;
        value = initialValue;
    }

    @Override
    public double filter(double newValue) {
        if (!initialized) {
            setInitialValue(newValue);
        }
        // Example: value 10, reading 2, alpha 0.25 gives 10 - 0.25 * 8 = 8.
        value = (int) (value - alpha * (value - newValue));
        return value;
    }
}
