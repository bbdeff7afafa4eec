/*
 * A singleton exposing network state as Rx streams: whether the default network is validated, a
 * shared internet-availability flag driven by connectivity broadcasts, and whether the current
 * Wi-Fi SSID is in a caller-supplied list. The internet flag and the Wi-Fi check both read system
 * services through the stored app context. The Wi-Fi check defers all work until subscription, so
 * location state and the SSID are read fresh for each subscriber.
 */
package com.zalletra.voip.common

import android.annotation.SuppressLint
import android.content.Context.LOCATION_SERVICE
import android.content.Context.WIFI_SERVICE
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.ConnectedToRequiredWiFi
import com.zalletra.app.NetworkObservable
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.Observable

@SuppressLint("StaticFieldLeak")
object VoipNetworkObservable : NetworkObservableInterface {
    
    override val modernHasValidNet: Observable<Boolean>
    /**
     * Being lazy, the broadcast receiver is only built on first access; replayingShare then shares
     * that one upstream and replays the last value to later subscribers.
     */
    override val internetConnectionObservable: Flowable<Boolean> by lazy {
        RxBroadcastReceiver.fromBroadcast(context, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            .map { context.hasInternet }
            .startWith(context.hasInternet) // Emit immediately for first subscriber
            .distinctUntilChanged() // Drop duplicated events
            .replayingShare()
    }
    
    private val context = CFApp.storedContext
    
    init {
        // Any state that is not a NetworkUpdate, such as a lost network, maps to false.
        modernHasValidNet = NetworkObservable.observeDefaultNetworkCompat.map { (it as? NetworkState.NetworkUpdate)?.isValidated == true }
    }
    
    override fun isConnectedToWifi(wifis: List<String>?): Observable<ConnectedToRequiredWiFi> = Observable.defer {
        // A null or empty list means no Wi-Fi is required, so the result is Connected at once.
        if (wifis.isNullOrEmpty()) {
            Observable.just(ConnectedToRequiredWiFi.Connected)
        } else if (SDK_INT >= Build.VERSION_CODES.P) {
            val manager = CFApp.storedContext.getSystemService(LOCATION_SERVICE) as LocationManager
            val enabled = if (SDK_INT >= Build.VERSION_CODES.P)
                manager.isLocationEnabled
            else manager.getProviders(true).isNotEmpty()
            
            Log.d("LocationManager", "Location Services ${if (enabled) "Enabled" else "Disabled"}")
            
            // On P and above, disabled location services give Unknown rather than NotConnected.
            if (!enabled) {
                Observable.just(ConnectedToRequiredWiFi.Unknown)
            } else {
                val wifiManager = CFApp.storedContext.applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                val wifiInfo: WifiInfo = wifiManager.connectionInfo
                // The platform reports this placeholder when the SSID is withheld, so the match
                // cannot be decided.
                if (wifiInfo.ssid == "<unknown ssid>") {
                    Observable.just(ConnectedToRequiredWiFi.Unknown)
                } else {
                    // The SSID is re-read on every connection emission; quotes are stripped
                    // because Android wraps SSIDs in them, so "Office" in quotes becomes Office
                    // before the list lookup.
                    NetworkObservable.networkConnectionObservable.map { (hasConnection, type) ->
                        when {
                            // Any state without an active Wi-Fi connection yields NotConnected.
                            hasConnection && type == "WIFI" -> {
                                CFApp.storedContext.applicationContext.getSystemService(WIFI_SERVICE).let {
                                    (it as WifiManager).connectionInfo?.ssid?.replace("\"", "")
                                }.let { if (wifis.contains(it)) ConnectedToRequiredWiFi.Connected else ConnectedToRequiredWiFi.NotConnected }
                            }
                            else                  -> ConnectedToRequiredWiFi.NotConnected
                        }
                    }
                }
            }
        } else
            NetworkObservable.networkConnectionObservable.map { (hasConnection, type) ->
                when {
                    hasConnection && type == "WIFI" -> {
                        CFApp.storedContext.applicationContext.getSystemService(WIFI_SERVICE).let {
                            (it as WifiManager).connectionInfo?.ssid?.replace("\"", "")
                        }.let { if (wifis.contains(it)) ConnectedToRequiredWiFi.Connected else ConnectedToRequiredWiFi.NotConnected }
                    }
                    else                  -> ConnectedToRequiredWiFi.NotConnected
                }
            }
    }
}
