package com.zalletra.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import backend.ReplacementServer
import org.junit.Assume.assumeTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The replacement backend from its seed, and a network with internet. */
fun startBackend() {
    // Resetting to the seed before starting keeps changes from earlier tests out.
    ReplacementServer.reset()
    ReplacementServer.start()
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    // Gives the active network the internet capability, so the app sees a usable connection.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })
}

/** Runs the main looper until [value] gives something. */
fun <T> waitFor(seconds: Int = 30, value: () -> T?): T {
    // With the default 30 this is 300 rounds of idling the main looper, each followed by 100 ms of
    // sleep.
    repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idle()
        // repeat is inline, so this return leaves waitFor with the first non-null value.
        value()?.let { return it }
        Thread.sleep(100)
    }
    throw AssertionError("Not there after $seconds s")
}

/** A test whose path keeps the guest in ObjectBox runs only where its native library loads (Linux x86_64). */
fun assumeObjectBox() {
    val reason = "ObjectBox has no native library for ${System.getProperty("os.arch")}: skipped"
    // runCatching catches any Throwable, including the link error raised when the native library
    // is missing.
    val loads = runCatching { io.objectbox.BoxStore.getVersionNative() }.isSuccess
    if (!loads) println(reason)
    // assumeTrue marks the test as skipped, not failed.
    assumeTrue(reason, loads)
}
