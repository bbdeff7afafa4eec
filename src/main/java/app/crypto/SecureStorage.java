package app.crypto;

import android.content.SharedPreferences;

/**
 * The secure element's persistence: a key backend and the preferences it writes to.
 */
public class SecureStorage {
    private final StorageBackend backend;
    private final SharedPreferences preferences;

    /**
     * Both are held as given; nothing here reads or writes them.
     */
    public SecureStorage(StorageBackend backend, SharedPreferences preferences) {
        this.backend = backend;
        this.preferences = preferences;
    }
}
