// Stand-in for the app author's library class com.carlosefonseca.common.utils.NetworkingUtils (not
// served): the device's network state.
package com.carlosefonseca.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.carlosefonseca.common.CFApp;

public final class NetworkingUtils {
    private NetworkingUtils() {}

    /** Whether some network (Wi-Fi, mobile …) is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isConnectedToANetwork() {
        ConnectivityManager manager = (ConnectivityManager) CFApp.getStoredContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
