package app.crypto;

/**
 * Told of each reader a scanner finds.
 */
public interface ScanListener {
    /**
     * Called for each reader found; process() on the result parses its advertisement.
     */
    void onDeviceFound(ScanResult result);
}
