package com.zalletra.checkinnonius

import android.content.Intent
import com.carlosefonseca.common.extensions.nullIfEmpty
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.guestassistant.user.User
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import org.threeten.bp.OffsetDateTime
import java.util.TimerTask

/**
 * Throws IllegalArgumentException naming the first missing required field; reservationId, title,
 * room, accountId and guest count may be null.
 */
fun User.asCheckinData(timestamp: OffsetDateTime? = null) = CheckinData(
    reservationId,
    reservationName ?: throw IllegalArgumentException("reservationName is null!"),
    name ?: throw IllegalArgumentException("name is null!"),
    title,
    reservationNumber ?: throw IllegalArgumentException("reservationNumber is null!"),
    pmsReservationNumber ?: throw IllegalArgumentException("pmsReservationNumber is null!"),
    room,
    checkInDate ?: throw IllegalArgumentException("checkInDate is null!"),
    checkOutDate ?: throw IllegalArgumentException("checkOutDate is null!"),
    timestamp,
    isPreCheckinValidated,
    accountId,
    numberOfGuests
)

/**
 * CheckedIn while the user holds a validated room and the stored check-in is complete, else
 * NoCheckin. The validation time of the current state is kept when it is the same check-in.
 */
internal fun CheckinNoniusRepository.userToState(user: User): CheckinNoniusState {
    // A user without a validated room is never checked in, whatever stay is stored.
    if (!user.isUser || !user.roomValidated) return CheckinNoniusState.NoCheckin
    val data = try {
        user.asCheckinData()
    } catch (e: IllegalArgumentException) {
        return CheckinNoniusState.NoCheckin
    }
    val current = (subject.value as? CheckinNoniusState.CheckedIn)?.checkinData
    // The validation time carries over only when every other field is equal. For example, a new
    // room drops it, so the stay is validated again.
    val timestamp = current?.takeIf { it.copy(timestamp = null) == data }?.timestamp
    return CheckinNoniusState.CheckedIn(data.copy(timestamp = timestamp))
}

internal fun userIsPreCheckinValidated(user: User): Boolean = user.isPreCheckinValidated

/** The user without the stay: the profile (name, contacts) stays, the reservation and room go. */
internal fun checkoutUser(user: User): User = user.copy(
    room = null,
    roomValidated = false,
    isPreCheckinValidated = false,
    reservationId = null,
    reservationName = null,
    reservationNumber = null,
    pmsReservationNumber = null,
    checkInDate = null,
    checkOutDate = null,
    accountId = null,
    numberOfGuests = null,
    checkoutStatus = null
)

/** The internal number Pestana knows the reservation by, or the guest's own when it has none. */
internal fun reservationNumberFromSearch(reservation: String, found: Reservation): String =
    found.reservationNumber?.trim()?.nullIfEmpty() ?: reservation

internal fun reservationLogMessage(reservationName: String?, reservationNumber: String?, noniusReservation: String?): String =
    "$reservationNumber (backend: $noniusReservation) / $reservationName"

internal fun CheckinNoniusRepository.stayValidationTask(user: User, homeIntent: Intent): TimerTask =
    StayValidationCheckoutTask(this, user, homeIntent)

internal fun triggerCheckoutAction(homeIntent: Intent): Action = CheckoutAlertAction(homeIntent)

/**
 * A stay update from the hub (new room or name): while checked in with another room, the stay is
 * validated again with the new room; the new check-in is stored and a RoomChange published.
 */
internal fun CheckinNoniusRepository.checkStayUpdatesMapper(newRoom: String?, reservationName: String?) =
    Function<CheckinNoniusState, CompletableSource> { state ->
        val data = (state as? CheckinNoniusState.CheckedIn)?.checkinData
        // Nothing to do when not checked in, when the update has no room, or when the room is
        // unchanged.
        if (data == null || newRoom.isNullOrBlank() || newRoom == data.room) {
            Completable.complete()
        } else {
            // StayUpdate shows while the stay is re-validated; on failure, the previous CheckedIn
            // state is pushed back.
            pushState(CheckinNoniusState.StayUpdate)
            // A null reservationName from the hub keeps the stored one.
            validateNoniusReservationWithBackend(reservationName ?: data.reservationName, data.reservation, data.internalReservation, newRoom, data.reservationId)
                .doOnSuccess { stayUpdateEventPublisher.onNext(StayUpdateEvent.RoomChange) }
                .doOnError { pushState(state) }
                .ignoreElement()
        }
    }

/**
 * A checkout from the hub: while checked in (to [newRoom], when given) the stay is checked out
 * and the home screen shows the checkout alert.
 */
internal fun CheckinNoniusRepository.checkStayCheckOutMapper(newRoom: String?, reservationName: String?, homeIntent: Intent) =
    Function<CheckinNoniusState, CompletableSource> { state ->
        val data = (state as? CheckinNoniusState.CheckedIn)?.checkinData
        // A given room or name that differs means the checkout is for another stay and is ignored;
        // a null one matches any stay.
        if (data == null || (newRoom != null && newRoom != data.room) || (reservationName != null && reservationName != data.reservationName)) {
            Completable.complete()
        } else {
            // The alert is triggered only after checkOut completes.
            checkOut().doOnComplete(triggerCheckoutAction(homeIntent))
        }
    }
