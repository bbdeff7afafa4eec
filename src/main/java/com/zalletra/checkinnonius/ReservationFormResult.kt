package com.zalletra.checkinnonius

/** What a check-in form collected; [room] stays empty on forms that ask for the reservation. */
data class ReservationFormResult(
    val lastName: String,
    val reservation: String,
    val room: String = ""
)
