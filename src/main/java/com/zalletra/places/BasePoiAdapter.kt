/*
 * Keeps an adapter of Points ordered by distance from the latest accepted location. Fixes enter
 * through onLocationChanged, either once from the constructor or repeatedly while registered with
 * LocationManager between useLocation and stopLocating. Each accepted fix is stored and written
 * into the points with setDistanceTo, and then sort reorders the list. addSorted reuses the stored
 * fix for points added later.
 */
package com.zalletra.places

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.view.View

import com.carlosefonseca.common.utils.CFArrayAdapter2
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.UnitUtils
import com.google.android.gms.maps.LocationSource
import com.zalletra.common.LocationManager
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder

import pt.beware.RouteCore.Point

/** Base Places adapter. Expects a Collection of points and make sure it is sorted
 * Will register itself as a [LocationSource.OnLocationChangedListener] and update the objects' distances and sort the collection accordingly.
 *
 * Call `useLocation()` to start that interaction and `stopLocating()` to stop it.
 */
abstract class BasePoiAdapter<T : Point, V : View>(context: Context, private val objects: List<T>, setInitialLocation:Boolean) : CFArrayAdapter2<T, V>(context, objects), LocationSource.OnLocationChangedListener {
    /**
     * Last accepted fix, null until one arrives; it is the origin for the 100 metre filter and for
     * addSorted.
     */
    private var location: Location? = null
    init {
        // This runs in the constructor, so an overriding sort() called from here executes before
        // subclass properties are initialized.
        if (setInitialLocation) setInitialLocation()
    }

    @SuppressLint("MissingPermission")
    private fun setInitialLocation() {
        LocationManager.manager.getCurrentSelectedLocation()?.let { onLocationChanged(it) }
    }

    fun updateLocation() {
        // Stores the fix without recomputing distances or sorting, yet it becomes the origin for
        // the next 100 metre check.
        location = LocationManager.manager.getCurrentSelectedLocation()
    }

    fun useLocation() {
        LocationManager.manager.addListenerAndLocate(this)
    }

    fun stopLocating() {
        LocationManager.manager.removeListener(this)
    }

    @SuppressLint("MissingPermission")
    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            this.location?.let {
                val distanceTo = it.distanceTo(location)
                // The first fix is always accepted; later ones closer than 100 metres are dropped.
                // For example, a fix 60 m away keeps the old distances and order, while one 150 m
                // away is applied.
                if (distanceTo < 100) {
                    Log.v("nope")
                    return
                }
            }

            Log.v("Location! $location")

            this.location = location

            updateObjectLocations(location)

            sort()
        } else {
            Log.v("nope")
        }
    }

    @SuppressLint("MissingPermission")
    fun updateObjectLocations(location:Location? = LocationManager.manager.getCurrentSelectedLocation()) {
        if (location == null) {
            Log.d(TAG, "updateObjectLocations: No location")
            return
        }
        Log.d("PLACES", "Update object location for ${location.latitude} lon ${location.longitude}")

        for (point in objects) point.setDistanceTo(location)
    }

    fun addSorted(result: List<T>) {
        location?.let {
            for (poi in result) poi.setDistanceTo(it)
        }
        setNotifyOnChange(false)
        // Notifications are off during addAll, so the unsorted items are not announced before sort
        // runs.
        addAll(result)
        setNotifyOnChange(true)
        sort()
    }

    /** Override this if you want a different sort */
    open fun sort() {
        // Calls the base adapter's comparator overload, not this method.
        sort { lhs, rhs -> Point.distanceComparator.compare(lhs, rhs) }
    }

    companion object {
        private val TAG = BasePoiAdapter::class.java.simpleName
        @JvmStatic
        fun distanceToText(distanceTo: Float?): String {
            // Null gives an empty string; toInt truncates, so 152.9f becomes 152.
            return distanceTo?.let { UnitUtils.stringForDistance(it.toInt()) } ?: ""
        }

        @JvmStatic
        fun <T: Point> openPoint(context: Context, item: T) {
            // Points without contents open nothing.
            if (item.hasContents())
                PlaceIntentBuilder(context, ContentDetailActivity::class.java)
                        .point(item)
                        .start()
        }
    }
}
