package app.crypto;

/**
 * A connection opened by a {@link ConnectionProvider} (the package calls nothing on it).
 */
public interface SecureConnection {
}
