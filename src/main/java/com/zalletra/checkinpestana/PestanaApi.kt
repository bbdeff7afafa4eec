/*
 * Declares the two hub routes for a Pestana hotel. One finds a reservation by number and last
 * name; the other posts the guest list to pre-check that reservation in. Both answer with the
 * Reservation.
 */
package com.zalletra.checkinpestana

import com.zalletra.checkinpestana.pestana.Guest
import com.zalletra.checkinpestana.pestana.Reservation
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Pestana's reservation service, reached through the hub (Server.api). */
interface PestanaApi {
    @GET("pestana/hotels/{hotel}/reservations")
    fun searchReservation(
        @Path("hotel") hotel: String,
        @Query("reservation") reservation: String,
        @Query("last_name") lastName: String
    ): Single<Reservation>

    @POST("pestana/hotels/{hotel}/reservations/{reservationNumber}/precheckin")
    fun preCheckIn(
        @Path("hotel") hotel: String,
        @Path("reservationNumber") reservationNumber: String,
        @Body body: PreCheckinRequest
    ): Single<Reservation>
}

/**
 * Sent as the request body, carrying the guests as the form edited them.
 */
data class PreCheckinRequest(val guests: List<Guest>)
