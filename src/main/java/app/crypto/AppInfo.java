/*
 * Reads the host app's version name once, at construction.
 */
package app.crypto;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host application's version.
 */
public class AppInfo {
    private final String version;

    public AppInfo(Context context) {
        String name;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version null.
            name = null;
        }
        version = name;
    }

    public String getVersion() {
        return version;
    }
}
