package com.zalletra.checkinpestana.pestana

import java.io.Serializable

/**
 * A Pestana reservation found by [number] and guest name. [reservationNumber] is the internal
 * number that the Nonius backend knows the stay by; dates are ISO offset date-times.
 */
data class Reservation(
    var number: String? = null,
    var reservationNumber: String? = null,
    var guestName: String? = null,
    var room: String? = null,
    var arrival: String? = null,
    var departure: String? = null,
    var guests: List<Guest>? = null
) : Serializable
