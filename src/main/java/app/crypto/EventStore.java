package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, for one application id, the events already tracked, so that each distinct event
 * (name and properties) is tracked once.
 */
public class EventStore {
    private final SharedPreferences prefs;

    public EventStore(Context context, String appId) {
        // Each app id gets its own private preference file.
        prefs = context.getSharedPreferences(EventStore.class.getName() + "." + appId, Context.MODE_PRIVATE);
    }

    public synchronized boolean shouldTrack(SetupStep step) {
        // The key is the name plus the properties' string form, so the same name with other
        // properties counts as a new event.
        String key = step.getEvent().getName() + step.getProperties();
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        // apply writes in the background. The flag is seen at once by later calls.
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }
}
