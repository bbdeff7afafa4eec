// Stand-in for the ASSA ABLOY Mobile Keys SDK: a reader's service and characteristic UUIDs.
package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

public class UuidPair {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }
}
