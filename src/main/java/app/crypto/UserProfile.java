package app.crypto;

/**
 * The tracked user: its client key, its device and the highest level tracked so far.
 */
public class UserProfile {
    private final String clientKey;
    private final DeviceInfo deviceInfo;
    /**
     * Starts at the lowest int, so any first level above it is tracked; the synchronized check and
     * set track each level once.
     */
    private int trackedLevel = Integer.MIN_VALUE;

    public UserProfile(String clientKey, DeviceInfo deviceInfo) {
        this.clientKey = clientKey;
        this.deviceInfo = deviceInfo;
    }

    /** @return true, once, for each level above those seen before */
    public synchronized boolean shouldTrackLevel(int level) {
        if (level <= trackedLevel) {
            return false;
        }
        trackedLevel = level;
        return true;
    }
}
