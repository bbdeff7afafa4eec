// Stand-in for the app author's library class com.carlosefonseca.common.utils.CFLocation (not
// served): an android.location.Location made from a latitude and a longitude.
package com.carlosefonseca.common.utils

import android.location.Location

class CFLocation(lat: Double, lng: Double) : Location("CFLocation") {
    init {
        latitude = lat
        longitude = lng
    }
}
