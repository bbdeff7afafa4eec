/*
 * Follows the device's networks through ConnectivityManager callbacks and derives from them a
 * NetworkState stream, a pair of (has internet, transport), an internet flag, and a Completable
 * that waits for internet. The base stream is lazy and shared: replay(1) gives late subscribers
 * the last state, and refCount unregisters the callback once the last subscriber leaves. The
 * derived streams map from it and drop repeated values. ping checks that a server answers with a
 * HEAD request.
 */
package com.zalletra.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.carlosefonseca.common.CFApp
import com.zalletra.voip.common.NetworkState
import io.reactivex.Completable
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

object NetworkObservable {

    /**
     * Looked up on each access, from the context CFApp stored.
     */
    private val connectivityManager: ConnectivityManager
        get() = CFApp.getStoredContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Unavailable when there is no active network or its capabilities can't be read.
     */
    private fun currentState(): NetworkState {
        val cm = connectivityManager
        val network = cm.activeNetwork ?: return NetworkState.Unavailable
        val capabilities = cm.getNetworkCapabilities(network) ?: return NetworkState.Unavailable
        return NetworkState.ModernNetworkUpdate(network, capabilities)
    }

    /**
     * The default network: its capabilities on each change, or Unavailable when there is none.
     * Starts with the current state.
     */
    val observeDefaultNetworkCompat: Observable<NetworkState> by lazy {
        Observable.create<NetworkState> { emitter ->
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    emitter.onNext(NetworkState.ModernNetworkUpdate(network, networkCapabilities))
                }

                override fun onLost(network: Network) {
                    // Reads the state again instead of reporting the lost network, so another
                    // active network is reported if there is one, and Unavailable otherwise.
                    emitter.onNext(currentState())
                }
            }
            // Emitted before registering, so each new stream starts with a value at once.
            emitter.onNext(currentState())
            val cm = connectivityManager
            // The request matches networks that have the INTERNET capability.
            cm.registerNetworkCallback(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback)
            // Runs when the shared upstream is disposed, which refCount does after the last
            // subscriber.
            emitter.setCancellable { cm.unregisterNetworkCallback(callback) }
        }.replay(1).refCount()
    }

    /**
     * (has a connection, "WIFI" / "MOBILE" / "OTHER" / "NONE") for the default network.
     */
    val networkConnectionObservable: Observable<Pair<Boolean, String>> by lazy {
        // Wi-Fi is checked before cellular; e.g. a Wi-Fi network without internet gives (false,
        // "WIFI"), and any state that is not a NetworkUpdate gives (false, "NONE").
        observeDefaultNetworkCompat.map { state ->
            when (state) {
                is NetworkState.NetworkUpdate -> state.hasInternet to when {
                    state.transportWifi -> "WIFI"
                    state.transportCellular -> "MOBILE"
                    else -> "OTHER"
                }
                else -> false to "NONE"
            }
        }.distinctUntilChanged()
    }

    /**
     * True while the default network has internet.
     */
    fun getInternetConnectionObservable(): Observable<Boolean> =
        networkConnectionObservable.map { it.first }.distinctUntilChanged()

    /**
     * Completes once the device has internet (at once when it already has).
     */
    fun withInternetCompletable(): Completable =
        getInternetConnectionObservable().filter { it }.firstOrError().ignoreElement()

    /**
     * A separate client, built on the first ping, with 10-second connect and read timeouts.
     */
    private val pingClient by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    }

    /**
     * Completes when the host of [url] answers an HTTP request (any status), fails otherwise.
     */
    fun ping(url: String): Completable = Completable.fromAction {
        // HEAD asks only for headers. execute blocks the subscribing thread, and a network error
        // or timeout throws, failing the Completable. Any HTTP status, 404 or 500 included, counts
        // as an answer, and use closes the response.
        pingClient.newCall(Request.Builder().url(url).head().build()).execute().use { response ->
            if (response.code() <= 0) throw IOException("No answer from $url")
        }
    }
}
