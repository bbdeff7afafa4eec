// Stand-in for the ASSA ABLOY Mobile Keys SDK: the outcome of an opening, with the lock's status payload.
package com.assaabloy.mobilekeys.api.ble;

public class OpeningResult {
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;
    private final OpeningType openingType;

    public OpeningResult(OpeningStatus openingStatus, byte[] statusPayload, OpeningType openingType) {
        this.openingStatus = openingStatus;
        this.statusPayload = statusPayload;
        this.openingType = openingType;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public byte[] getStatusPayload() {
        return statusPayload;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }
}
