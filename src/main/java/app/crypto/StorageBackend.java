package app.crypto;

/**
 * Where {@link SecureStorage} keeps its keys (the package calls nothing on it).
 */
public interface StorageBackend {
}
