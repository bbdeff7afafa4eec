package com.zalletra.checkinbguest.Objects

/** The guest profiles the hub holds for a reservation. */
data class ReservationInfoHubObject(
    var profiles: List<Profile>? = null
)
