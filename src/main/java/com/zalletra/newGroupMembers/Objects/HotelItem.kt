package com.zalletra.newGroupMembers.Objects

/** A hotel of the group: its app, name, city and position; [distance] in metres once the device's position is known. */
data class HotelItem(
    val appId: Int,
    val name: String,
    val city: String?,
    val latitude: Double?,
    val longitude: Double?,
    var distance: Float? = null
)
