package app.crypto;

import android.util.SparseArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A reader seen by a scan: its address, signal strength and advertisement, and when it was seen
 * (wall clock and time since boot).
 */
public class ScanResult {
    private static final Logger logger = LoggerFactory.getLogger(ScanResult.class);

    private final String address;
    private final int rssi;
    /**
     * Kept as given, not copied.
     */
    private final byte[] scanRecord;
    private final long timestamp;
    /**
     * Milliseconds since boot, unlike timestamp, which is wall-clock time.
     */
    private final long bootTimestamp;

    private ScanResult(String address, int rssi, byte[] scanRecord, long timestamp, long bootTimestamp) {
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
        this.bootTimestamp = bootTimestamp;
    }

    public static ScanResult create(String address, int rssi, byte[] scanRecord, long timestamp, long bootTimestamp) {
        return new ScanResult(address, rssi, scanRecord, timestamp, bootTimestamp);
    }

    /** Parses the advertisement into the reader's UUID, profile and name. */
    public void process() {
        // Each parse gets a fresh, empty SparseArray; the parsed data is only logged at debug
        // level and not kept.
        AdvertisementData data = new AdvertisementParser(new SparseArray<byte[]>()).parseAdvertisement(scanRecord);
        logger.debug("Reader {} at {} dBm, seen at {} ({} ms since boot): {}", address, rssi, timestamp, bootTimestamp, data);
    }

    public String getAddress() {
        return address;
    }
}
