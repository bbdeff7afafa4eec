package app.crypto;

/**
 * A connection with no callback; the flag tells whether its channels were checked.
 */
public class DefaultConnection implements SecureConnection {
    private final boolean validated;

    /**
     * False when the connection was made without checking its channels.
     */
    public DefaultConnection(boolean validated) {
        this.validated = validated;
    }
}
