package com.zalletra.checkinpestana

import com.zalletra.checkinpestana.pestana.Reservation
import io.reactivex.Single

/**
 * Pestana's reservation service, used before the Nonius check-in when [active]: it finds the
 * reservation by number and guest name, and pre-checks the guests in.
 */
interface CheckinPestanaRepositoryInterface {
    val active: Boolean
    val loggedIn: Boolean

    fun searchReservation(reservation: String, name: String): Single<Reservation>
}
