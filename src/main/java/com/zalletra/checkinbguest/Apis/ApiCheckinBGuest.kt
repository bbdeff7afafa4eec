/*
 * Retrofit client for the hub's BGuest reservations. It searches a reservation by number and last
 * name and fetches the reservation's guest profiles. The client builds its own OkHttp stack, with
 * a user-agent interceptor and bearer auth, from the Koin-provided Server.
 */
package com.zalletra.checkinbguest.Apis

import com.carlosefonseca.common.CFApp
import com.zalletra.app.Server
import com.zalletra.checkinbguest.Objects.ReservationBGuestObject
import com.zalletra.checkinbguest.Objects.ReservationInfoHubObject
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestuapi.BearerAuth
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The hub's BGuest reservations (Server.api). */
class ApiCheckinBGuest : KoinComponent {

    interface Service {
        /**
         * Both values are required query parameters; an empty string is still sent.
         */
        @GET("hub/bguest/reservations")
        fun searchReservation(@Query("reservation") reservation: String, @Query("last_name") lastName: String): Single<ReservationBGuestObject>

        /**
         * Retrofit URL-encodes the reservation as a path segment.
         */
        @GET("hub/bguest/reservations/{reservation}/profiles")
        fun profiles(@Path("reservation") reservation: String): Single<ReservationInfoHubObject>
    }

    /**
     * Built once on first use. Server.api is read only then, so an empty URL property throws
     * IllegalStateException at that moment, and the token stays fixed for this instance.
     */
    private val service: Service by lazy {
        val server = get<Server>()
        // createAsync runs calls on OkHttp's own threads, so callers need no subscribeOn.
        Retrofit.Builder()
            .baseUrl(server.api)
            .client(OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .addInterceptor(BearerAuth(server.authToken))
                .build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(Service::class.java)
    }

    /** The reservation with this number whose guest has this last name. */
    fun searchReservation(lastName: String, reservation: String): Single<ReservationBGuestObject> =
        service.searchReservation(reservation.trim(), lastName.trim())

    /**
     * The reservation is passed untrimmed, unlike in searchReservation.
     */
    fun getReservationInfoFromHub(reservation: String): Single<ReservationInfoHubObject> = service.profiles(reservation)
}
