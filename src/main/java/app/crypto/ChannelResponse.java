package app.crypto;

/**
 * A response from the secure element: data followed by the two status bytes.
 */
public class ChannelResponse {
    private final byte[] data;

    public ChannelResponse(byte[] data) {
        // Copied on the way in and out, so callers cannot change the stored bytes.
        this.data = data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }
}
