/*
 * Declares the check-in contract as reactive types: state, requirement readiness and stay events
 * come as streams, lookups and check-ins resolve once as Single, and checkout, config refresh and
 * hub checks finish as Completable, while isCheckedIn and saveCheckin answer synchronously.
 */
package com.zalletra.checkinnonius

import android.content.Intent
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinpestana.PesCheckinFieldsData
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.hub.HubAuthenticationResponse
import com.zalletra.serializeutils.FileStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.OffsetDateTime

interface CheckinNoniusRepositoryInterface {
    val checkinFieldsStore: FileStore<CheckinFieldsData>
    val hasRequirements: Observable<Boolean>
    val config: NoniusCloudConfig
    val state: Observable<CheckinNoniusState>
    /**
     * A PublishSubject, so a subscriber only sees events pushed after it subscribes, and holders
     * can also emit into it with onNext.
     */
    val stayUpdateEventPublisher: PublishSubject<StayUpdateEvent>
    val isCheckedIn: Boolean
    val isLoggedInWithPPG: Boolean
    val demoReservationId: String?
    val waitForRequirements: Completable

    fun activateStayValidation(homeIntent: Intent)
    fun fetchReservation(reservation: String?, name: String?): Single<List<HubAuthenticationResponse>>
    /**
     * verifyRoom yields one CheckedIn result, while verifyRoomObs gives the same type as an
     * Observable.
     */
    fun verifyRoom(): Single<CheckinNoniusState.CheckedIn>
    fun verifyRoomObs(): Observable<CheckinNoniusState.CheckedIn>
    fun preCheckInPestana(reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn>
    /**
     * Every argument defaults to null, so callers pass only the reservation, name or room they
     * have.
     */
    fun checkIn(reservation: String? = null, name: String? = null, room: String? = null): Single<CheckinNoniusRepository.StaySearchResult>
    fun checkOut(): Completable
    fun checkStayUpdates(reservationName: String? = null, newRoom: String? = null): Completable
    fun checkStayCheckOut(homeIntentRef: Intent, reservationName: String? = null, newRoom: String? = null):Completable

    fun statusWithRoomCheck(): Observable<CheckinNoniusState>

    fun refreshConfig(entityId: Int, entitySettings: EntitySettingsStatus.EntitySettings): Completable
    fun reset()
    fun resetCR()
    /**
     * Returns the CheckedIn state directly rather than wrapped in a Single.
     */
    fun saveCheckin(reservation: HubAuthenticationResponse, reservationData: CheckinNoniusRepository.StaySearchResult): CheckinNoniusState.CheckedIn
    /**
     * Dates, reservation number, reservation name and backend reservation are non-null; the guest,
     * room, account and checkout details may be null.
     */
    fun saveValidatedUserAndCheckin(
        reservationId: Int?,
        guestTitle: String?,
        guestName: String?,
        roomNr: String?,
        arrivalDate: OffsetDateTime,
        checkoutDate: OffsetDateTime,
        reservationNumber: String,
        reservationName: String,
        noniusReservation: String,
        accountId: String?,
        numberOfGuests: Int?,
        canExpressCheckout: Boolean?,
        guestEmail: String?,
        guestPhone: String?): CheckinNoniusState.CheckedIn
}
