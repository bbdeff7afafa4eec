// Stand-in for the app author's library class pt.beware.RouteCore.Point (not served): a place on
// the map, with its distance to the user once known.
package pt.beware.RouteCore

import android.location.Location

open class Point(
        val id: Int?,
        val name: String?,
        val latitude: Double,
        val longitude: Double,
        /** Ids of the contents (texts, media) about this place. */
        val contentIds: List<Int> = emptyList()
) {
    /** Metres to the last location given to [setDistanceTo], or null before that. */
    var distanceTo: Float? = null
        private set

    fun setDistanceTo(location: Location) {
        val result = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, latitude, longitude, result)
        distanceTo = result[0]
    }

    fun hasContents(): Boolean = contentIds.isNotEmpty()

    companion object {
        /** Nearest first; points of unknown distance last. */
        @JvmStatic
        val distanceComparator: Comparator<Point> = compareBy(nullsLast<Float>()) { it.distanceTo }
    }
}
