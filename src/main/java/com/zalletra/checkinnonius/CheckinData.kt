package com.zalletra.checkinnonius

import org.threeten.bp.OffsetDateTime

/**
 * The checked-in stay, built from the stored user by User.asCheckinData. [reservation] is the
 * number the guest gave (or the PMS one), [internalReservation] the one sent to the backend;
 * [timestamp] is when the check-in was validated, used to skip re-validation for 5 hours.
 */
data class CheckinData(
    val reservationId: Int?,
    val reservationName: String,
    val name: String,
    val title: String?,
    val reservation: String,
    val internalReservation: String,
    val room: String?,
    val checkinDate: OffsetDateTime,
    val checkoutDate: OffsetDateTime,
    val timestamp: OffsetDateTime?,
    val isPreCheckinValidated: Boolean?,
    val accountId: String?,
    val numberOfGuests: Int?
)
