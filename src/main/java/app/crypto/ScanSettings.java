package app.crypto;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What to scan for: the lock service codes of the readers, whose UUIDs are made from the
 * service key with {@link ReaderProfile#serviceUuidOf}.
 */
public class ScanSettings {
    /**
     * A LinkedHashMap keeps the codes in the order given; a repeated code keeps its first place.
     */
    private final Map<Integer, UuidPair> lockServiceCodeUuids = new LinkedHashMap<>();

    public ScanSettings(UUID serviceKey, int... lockServiceCodes) {
        for (int code : lockServiceCodes) {
            lockServiceCodeUuids.put(code, new UuidPair(ReaderProfile.serviceUuidOf(code, serviceKey),
                    ReaderProfile.characteristicUuidOf(code, serviceKey)));
        }
    }

    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        // A read-only view of the live map, not a copy.
        return Collections.unmodifiableMap(lockServiceCodeUuids);
    }
}
