package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.User
import org.threeten.bp.OffsetDateTime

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
