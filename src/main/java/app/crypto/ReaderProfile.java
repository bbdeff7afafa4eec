package app.crypto;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * How a reader wants to be approached: its RSSI thresholds and the lock service codes it serves.
 * A reader advertises it in its manufacturer data:
 * <pre>
 * [0-1] profile id (little-endian)  [2] type  [3] near  [4] far  [5] mid  [6] edge
 * [7] flags (bit 0)  [8..] lock service codes, one byte each
 * </pre>
 * Fields missing at the end of the data keep the values of the base profile.
 */
public class ReaderProfile {
    private static final int TYPE = 2;
    private static final int NEAR = 3;
    private static final int FAR = 4;
    private static final int MID = 5;
    private static final int EDGE = 6;
    private static final int FLAGS = 7;
    private static final int SERVICE_CODES = 8;

    private final byte type;
    private final byte rssiNear;
    private final byte rssiFar;
    private final byte rssiMid;
    private final byte rssiEdge;
    private final boolean flag;
    private final Set<Integer> lockServiceCodes;

    public ReaderProfile(byte type, byte rssiNear, byte rssiFar, byte rssiMid, byte rssiEdge,
                         boolean flag, Set<Integer> lockServiceCodes) {
        this.type = type;
        this.rssiNear = rssiNear;
        this.rssiFar = rssiFar;
        this.rssiMid = rssiMid;
        this.rssiEdge = rssiEdge;
        this.flag = flag;
        // Copied and unmodifiable, so later changes to the caller's set do not show.
        this.lockServiceCodes = Collections.unmodifiableSet(new HashSet<>(lockServiceCodes));
    }

    public static ReaderProfile parseProfile(byte[] data, ReaderProfile base) {
        // The base codes are kept only when no byte exists from index 8 on. Any code byte replaces
        // the base set wholly.
        Set<Integer> codes = base.lockServiceCodes;
        if (data.length > SERVICE_CODES) {
            codes = new HashSet<>();
            for (int i = SERVICE_CODES; i < data.length; i++) {
                // Codes are read unsigned, 0 to 255. Duplicates collapse.
                codes.add(data[i] & 0xFF);
            }
        }
        // For example, 5 bytes of data set type, near and far; mid, edge, flag and codes come from
        // base. Bytes 0 to 1 are not read here. Only bit 0 of the flags byte counts.
        return new ReaderProfile(
                byteAt(data, TYPE, base.type),
                byteAt(data, NEAR, base.rssiNear),
                byteAt(data, FAR, base.rssiFar),
                byteAt(data, MID, base.rssiMid),
                byteAt(data, EDGE, base.rssiEdge),
                data.length > FLAGS ? (data[FLAGS] & 1) != 0 : base.flag,
                codes);
    }

    private static byte byteAt(byte[] data, int index, byte fallback) {
        return data.length > index ? data[index] : fallback;
    }

    /** The service UUID of a service id: the id takes the first 32 bits of the key UUID. */
    public static UUID serviceUuidOf(int serviceId, UUID key) {
        return withId(serviceId, key);
    }

    /** The characteristic UUID of a characteristic id, made as {@link #serviceUuidOf}. */
    public static UUID characteristicUuidOf(int characteristicId, UUID key) {
        return withId(characteristicId, key);
    }

    private static UUID withId(int id, UUID key) {
        // The id replaces the high 32 bits. For example, id 0x180A with key
        // 00000000-0000-1000-8000-00805f9b34fb gives 0000180a-0000-1000-8000-00805f9b34fb.
        long msb = (key.getMostSignificantBits() & 0xFFFFFFFFL) | ((long) id << 32);
        return new UUID(msb, key.getLeastSignificantBits());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReaderProfile)) {
            return false;
        }
        ReaderProfile p = (ReaderProfile) o;
        // Equal profiles match in every threshold, the flag and the whole code set.
        return type == p.type && rssiNear == p.rssiNear && rssiFar == p.rssiFar && rssiMid == p.rssiMid
                && rssiEdge == p.rssiEdge && flag == p.flag && lockServiceCodes.equals(p.lockServiceCodes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, rssiNear, rssiFar, rssiMid, rssiEdge, flag, lockServiceCodes);
    }

    @Override
    public String toString() {
        return "ReaderProfile" + Arrays.toString(new Object[]{type, rssiNear, rssiFar, rssiMid, rssiEdge, flag, lockServiceCodes});
    }
}
