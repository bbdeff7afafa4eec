package app.crypto;

/**
 * Keys kept in the storage context (before Android 6).
 */
public class LegacyKeyStore implements StorageBackend {
    private final StorageContext storage;

    public LegacyKeyStore(StorageContext storage) {
        // The storage context is kept as given, with no null check.
        this.storage = storage;
    }
}
