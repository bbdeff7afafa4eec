package app.crypto;

/**
 * Opens secure connections.
 */
public interface ConnectionProvider {
    /**
     * What happens when no connection can open is up to the implementation.
     */
    SecureConnection openConnection();
}
