package app.crypto;

import android.content.SharedPreferences;

/**
 * Keys kept in shared preferences (Android 6 and later).
 */
public class PreferenceKeyStore implements StorageBackend {
    private final SharedPreferences preferences;

    public PreferenceKeyStore(SharedPreferences preferences) {
        // The preferences are kept as given, with no null check.
        this.preferences = preferences;
    }
}
