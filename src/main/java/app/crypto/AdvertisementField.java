package app.crypto;

/**
 * One field of a BLE advertisement: its type and data.
 */
public class AdvertisementField {
    private final byte type;
    private final byte[] data;

    public AdvertisementField(byte type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte getType() {
        return type;
    }

    public byte[] getData() {
        // Returns the array itself, not a copy, so changes show through.
        return data;
    }
}
