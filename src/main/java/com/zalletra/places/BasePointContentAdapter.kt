/*
 * Shows Content items ordered by the distance of the Point each one wraps, measured from the
 * latest accepted location. Fixes come through onLocationChanged, once from the constructor when
 * requested and repeatedly while registered with LocationManager between useLocation and
 * stopLocating. An accepted fix is stored and written into every wrapped Point, and then sort
 * reorders the items. addSorted applies the stored fix to new items before adding them.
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
import com.zalletra.content.Content
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder

import pt.beware.RouteCore.Point

/**
 * Base Places adapter.
 *
 * Objects are [Content]s.
 *
 * Make sure objects are sorted.
 * Will register itself as a [LocationSource.OnLocationChangedListener] and update the objects' distances and
 * sort the collection accordingly.
 *
 * Call `useLocation()` to start that interaction and `stopLocating()` to stop it.
 */
abstract class BasePointContentAdapter<T : Point, C : Content<out T>, V : View>(
    context: Context,
    private val objects: List<C>,
    setInitialLocation: Boolean
) : CFArrayAdapter2<C, V>(context, objects), LocationSource.OnLocationChangedListener {

    /**
     * Last accepted fix, null until one arrives; addSorted and the 100 metre filter both measure
     * from it.
     */
    private var location: Location? = null

    init {
        // This runs during construction, so an overriding sort() reached through onLocationChanged
        // runs before subclass properties exist.
        if (setInitialLocation) setInitialLocation()
    }

    @SuppressLint("MissingPermission")
    private fun setInitialLocation() {
        LocationManager.manager.getCurrentSelectedLocation()?.let { onLocationChanged(it) }
    }

    fun updateLocation() {
        // Only replaces the stored fix: distances and order stay as they are until the next
        // accepted fix or addSorted.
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
                // The first fix always passes; a later fix under 100 metres from the stored one is
                // ignored. For example, 80 m returns early and 120 m recomputes and sorts.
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
    fun updateObjectLocations(location: Location? = LocationManager.manager.getCurrentSelectedLocation()) {
        if (location == null) {
            Log.d(TAG, "updateObjectLocations: No location")
            return
        }
        Log.d("PLACES", "Update object location for ${location.latitude} lon ${location.longitude}")

        for (content in objects) {
            // Distances live on each content's original Point, not on the Content, and sort reads
            // them from there.
            content.original.setDistanceTo(location)
        }
    }

    fun addSorted(result: List<C>) {
        // Without a stored fix, new items keep whatever distance their points already carry.
        location?.let { loc ->
            for (content in result) {
                content.original.setDistanceTo(loc)
            }
        }
        setNotifyOnChange(false)
        // Notifications are disabled around addAll so the list is not announced unsorted before
        // sort.
        addAll(result)
        setNotifyOnChange(true)
        sort()
    }

    /** Override this if you want a different sort */
    open fun sort() {
        // Compares the wrapped originals, so contents order like their points; this is the base
        // adapter's comparator overload.
        sort { lhs, rhs -> Point.distanceComparator.compare(lhs.original, rhs.original) }
    }

    companion object {

        private val TAG = BasePointContentAdapter::class.java.simpleName

        @JvmStatic
        fun distanceToText(distanceTo: Float?): String {
            // Null yields an empty string; the float is truncated, e.g. 99.7f becomes 99.
            return distanceTo?.let { UnitUtils.stringForDistance(it.toInt()) } ?: ""
        }

        @JvmStatic
        fun <T: Point> openPoint(context: Context, item: T) {
            // Takes a Point rather than a Content; a point without contents opens nothing.
            if (item.hasContents())
                PlaceIntentBuilder(context, ContentDetailActivity::class.java)
                    .point(item)
                    .start()
        }
    }
}
