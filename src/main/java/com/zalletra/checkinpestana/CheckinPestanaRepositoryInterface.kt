package com.zalletra.checkinpestana

import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinpestana.pestana.Reservation
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Pestana's reservation service, used before the Nonius check-in when [active]: it finds the
 * reservation by number and guest name, and pre-checks the guests in. [loggedIn] while a
 * pre-checked-in reservation is kept (the PPG sign-in).
 */
interface CheckinPestanaRepositoryInterface {
    val active: Boolean
    val loggedIn: Boolean

    fun searchReservation(reservation: String, name: String): Single<Reservation>
    fun preCheckIn(checkinRepo: CheckinNoniusRepositoryInterface, reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn>
    fun refreshConfig(settings: EntitySettingsStatus.EntitySettings): Completable
    /** Forgets the pre-checked-in reservation (PPG sign-out). */
    fun signOut()
}
