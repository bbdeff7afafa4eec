package com.zalletra.checkinbguest.Objects

/**
 * The check-in state of a reservation: [code] is one of ParamsBguest's states (Available …
 * CheckedIn).
 */
data class StatusBGuest(
    var code: Int? = null,
    var label: String? = null
)
