package app.crypto;

/**
 * A command APDU as bytes.
 */
public class RawApdu {
    private final byte[] bytes;

    public RawApdu(byte[] bytes) {
        // Copied on the way in and out, so the stored bytes cannot change.
        this.bytes = bytes.clone();
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
