package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * A reservation found by PreStay_GetReservation's fields.
 */
data class GuestReservationDTO(
    @SerializedName("reservation")
    val reservation: String?,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("room")
    val room: String?
)
