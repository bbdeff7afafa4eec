/*
 * A point as latitude and longitude, both required in the JSON.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class GeoPointDTO(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
)
