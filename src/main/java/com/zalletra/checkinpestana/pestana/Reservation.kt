package com.zalletra.checkinpestana.pestana

import java.io.Serializable

/**
 * A Pestana reservation found by number and guest name. [reservationNumber] is the internal
 * number that the Nonius backend knows the stay by.
 */
data class Reservation(
    var reservationNumber: String? = null,
    var guests: List<Guest>? = null
) : Serializable
