package app.crypto;

/**
 * Takes data sent over a secure-element channel: bytes from the offset, as many as the length.
 */
public interface ResponseWriter {
    /**
     * Offset and length are boxed here, unlike the primitive short and byte of sendData.
     */
    void write(byte[] buffer, Short bufferOffset, Byte length);
}
