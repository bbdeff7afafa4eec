package app.crypto;

import java.util.UUID;

/**
 * The GATT identity of a session: service and characteristic ids, the key UUID that their
 * UUIDs are made from ({@link ReaderProfile#serviceUuidOf}), and the notification descriptor.
 */
public class SessionConfig {
    private final int serviceId;
    /**
     * Combined with the ids to make the service and characteristic UUIDs.
     */
    private final UUID serviceKey;
    private final int characteristicId;
    private final String descriptorUuid;

    /**
     * No checks: null values are kept as given.
     */
    public SessionConfig(int serviceId, UUID serviceKey, int characteristicId, String descriptorUuid) {
        this.serviceId = serviceId;
        this.serviceKey = serviceKey;
        this.characteristicId = characteristicId;
        this.descriptorUuid = descriptorUuid;
    }

    public int getServiceId() {
        return serviceId;
    }

    public UUID getServiceKey() {
        return serviceKey;
    }

    public int getCharacteristicId() {
        return characteristicId;
    }

    public String getDescriptorUuid() {
        return descriptorUuid;
    }
}
