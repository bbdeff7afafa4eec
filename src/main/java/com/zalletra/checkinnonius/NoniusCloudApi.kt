package com.zalletra.checkinnonius

import com.zalletra.hub.HubAuthenticationResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The Nonius cloud backend (authenticate, roomInfo; base URL from the entity's backendNonius) and
 * the hub's stay lookup (hubAuthenticate; base URL Server.api).
 */
interface NoniusCloudApi {
    /** Checks the guest's last name against the room or reservation; hash signs the other fields. */
    @GET("authenticate")
    fun authenticate(
        @Query("room") room: String,
        @Query("mac") mac: String,
        @Query("ts") ts: String,
        @Query("lang") lang: String?,
        @Query("res") reservation: String?,
        @Query("departure") departure: String?,
        @Query("last_name") lastName: String,
        @Query("hash") hash: String
    ): Single<AuthenticateResult>

    /**
     * When the reservation is null, Retrofit leaves the res parameter out of the query.
     */
    @GET("roominfo")
    fun roomInfo(@Query("res") reservationNr: String?): Single<RoomInfoResult>

    /** [roomOrReservation] holds one entry, "room" or "reservation". */
    @GET("hub/entities/{entityId}/stays")
    fun hubAuthenticate(
        @Path("entityId") entityId: String,
        @QueryMap roomOrReservation: Map<String, String>,
        @Query("last_name") lastName: String?,
        @Query("hash") hash: String,
        @Query("salt") salt: String
    ): Single<List<HubAuthenticationResponse>>
}

/** [status] is "ok" or "error" (with [error] telling why). */
data class AuthenticateResult(
    val status: String?,
    val error: String?,
    val reservationNr: String?,
    val roomNr: String?
)

/**
 * Every field is nullable because the backend may leave any of them out, and Gson then sets null.
 */
data class RoomInfoResult(
    val guestName: String?,
    val guestTitle: String?,
    val arrivalDate: String?,
    val checkInDate: String?,
    val departureDate: String?
)
