// Stand-in for the app author's library class com.carlosefonseca.common.utils.WakeWiFiLocks (not
// served): a partial wake lock and a high-performance Wi-Fi lock held together (needs the
// WAKE_LOCK permission); [d] logs each step.
package com.carlosefonseca.common.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager
import com.carlosefonseca.common.CFApp

class WakeWiFiLocks(private val tag: String, private val d: Boolean = true) {
    private val context: Context get() = CFApp.getStoredContext()

    private val wakeLock: PowerManager.WakeLock by lazy {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$tag:wake").apply { setReferenceCounted(false) }
    }

    @Suppress("DEPRECATION")
    private val wifiLock: WifiManager.WifiLock by lazy {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "$tag:wifi").apply { setReferenceCounted(false) }
    }

    fun acquire() {
        if (!wakeLock.isHeld) wakeLock.acquire()
        if (!wifiLock.isHeld) wifiLock.acquire()
        if (d) Log.d(tag, "Wake and Wi-Fi locks acquired")
    }
}
