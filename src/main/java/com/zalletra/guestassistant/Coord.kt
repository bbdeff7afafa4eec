/*
 * Holds a latitude and longitude and stores them in ObjectBox as one "lat,lng" string.
 */
package com.zalletra.guestassistant

import com.carlosefonseca.common.utils.CFLocation
import io.objectbox.converter.PropertyConverter

/**
 * A check-in location; destructures to (lat, lng).
 */
data class Coord(val lat: Double, val lng: Double) {
    constructor(location: CFLocation) : this(location.latitude, location.longitude)
}

/**
 * Stores a Coord as "lat,lng".
 */
class CoordConverter : PropertyConverter<Coord, String> {
    /**
     * "1.5,2.5" gives Coord(1.5, 2.5). Any number of parts other than two gives null, and a part
     * that isn't a number throws.
     */
    override fun convertToEntityProperty(databaseValue: String?): Coord? =
            databaseValue?.split(",")?.takeIf { it.size == 2 }?.let { (lat, lng) -> Coord(lat.toDouble(), lng.toDouble()) }

    override fun convertToDatabaseValue(entityProperty: Coord?): String? = entityProperty?.let { "${it.lat},${it.lng}" }
}
