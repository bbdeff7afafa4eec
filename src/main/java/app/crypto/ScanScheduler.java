package app.crypto;

/**
 * Runs a scanner's task after a delay (a Handler's postDelayed fits).
 */
public interface ScanScheduler {
    /**
     * The result tells whether the task was queued, as with Handler.postDelayed.
     */
    boolean postDelayed(Runnable task, long delayMillis);
}
