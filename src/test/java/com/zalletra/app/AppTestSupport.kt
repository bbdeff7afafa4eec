package com.zalletra.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import backend.ReplacementServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The replacement backend from its seed, and a network with internet. */
fun startBackend() {
    ReplacementServer.reset()
    ReplacementServer.start()
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })
}

/** Runs the main looper until [value] gives something. */
fun <T> waitFor(seconds: Int = 30, value: () -> T?): T {
    repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(100)
    }
    throw AssertionError("Not there after $seconds s")
}
