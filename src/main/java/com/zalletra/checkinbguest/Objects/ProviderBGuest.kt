package com.zalletra.checkinbguest.Objects

/** The hub's reference of the reservation, used to look up its guest profiles. */
data class ProviderBGuest(
    var reservation: String? = null
)
