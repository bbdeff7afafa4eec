package app.crypto;

import java.io.ByteArrayOutputStream;

/**
 * The simulated card's outgoing data: what its applets put here is the data of the next response.
 */
public final class ResponseBuffer {
    /**
     * One buffer shared by every applet and channel; each access locks on it, so a put and a take
     * never interleave.
     */
    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private ResponseBuffer() {
    }

    public static void put(byte[] data, short offset, byte length) {
        synchronized (buffer) {
            // The length is a signed byte, so masking with 0xFF reads it as 0 to 255, e.g. (byte)
            // 0x80 writes 128 bytes.
            buffer.write(data, offset, length & 0xFF);
        }
    }

    /** @return the data put so far, which is then cleared */
    static byte[] take() {
        synchronized (buffer) {
            byte[] data = buffer.toByteArray();
            buffer.reset();
            return data;
        }
    }
}
