// Stand-in for the app author's library class com.carlosefonseca.common.CFApp (not served):
// the Application base that keeps a static handle on the app context and its default preferences.
package com.carlosefonseca.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.carlosefonseca.common.extensions.AppLifeCycle;

public class CFApp extends Application {
    public static Context storedContext;
    public static SharedPreferences appPreferences;

    public static Context getStoredContext() {
        return storedContext;
    }

    /** True on large screens (smallest width of 600dp or more). */
    public static boolean isTablet() {
        Configuration configuration = storedContext.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    @Override
    public void onCreate() {
        storedContext = getApplicationContext();
        appPreferences = PreferenceManager.getDefaultSharedPreferences(storedContext);
        registerActivityLifecycleCallbacks(AppLifeCycle.INSTANCE);
        super.onCreate();
    }
}
