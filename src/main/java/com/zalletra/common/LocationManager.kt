package com.zalletra.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.Looper
import com.carlosefonseca.common.CFApp
import com.google.android.gms.maps.LocationSource

/**
 * The device's location for the screens that sort by distance: the last fix, and updates to the
 * listeners while there are any (when the app may use the location).
 */
class LocationManager private constructor(private val context: Context) {

    private val listeners = LinkedHashSet<LocationSource.OnLocationChangedListener>()
    private var current: Location? = null

    private val system: android.location.LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

    private val updates = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            current = location
            listeners.toList().forEach { it.onLocationChanged(location) }
        }

        @Deprecated("Deprecated in Android")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    private val allowed: Boolean
        get() = context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The last known location (the newest fix of the enabled providers), or null. */
    @SuppressLint("MissingPermission")
    fun getCurrentSelectedLocation(): Location? {
        if (current == null && allowed) {
            current = system.getProviders(true)
                .mapNotNull { system.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        }
        return current
    }

    /**
     * Sends [listener] the known location at once and each new one until [removeListener].
     */
    @SuppressLint("MissingPermission")
    fun addListenerAndLocate(listener: LocationSource.OnLocationChangedListener) {
        val first = listeners.isEmpty()
        listeners.add(listener)
        getCurrentSelectedLocation()?.let { listener.onLocationChanged(it) }
        if (first && allowed) {
            system.getProviders(true).forEach { provider ->
                system.requestLocationUpdates(provider, UPDATE_MS, UPDATE_METERS, updates, Looper.getMainLooper())
            }
        }
    }

    fun removeListener(listener: LocationSource.OnLocationChangedListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) system.removeUpdates(updates)
    }

    companion object {
        private const val UPDATE_MS = 10_000L
        private const val UPDATE_METERS = 10f

        @JvmStatic
        val manager: LocationManager by lazy { LocationManager(CFApp.getStoredContext().applicationContext) }
    }
}
