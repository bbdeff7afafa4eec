/*
 * Talks to Pestana's reservation service through the hub with a Retrofit client, and hands each
 * pre-checked-in stay to the Nonius repository to store. refreshConfig must run first, because it
 * sets hotel from the entity settings. Both requests fail with "Pestana is not active" while hotel
 * is null. loggedIn is kept in the app preferences, so it survives restarts; preCheckIn sets it
 * and signOut clears it.
 */
package com.zalletra.checkinpestana

import com.carlosefonseca.common.CFApp
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.Server
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestuapi.BearerAuth
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Pestana check-in: on when the entity's settings hold "pestana_checkin" and its Pestana hotel id
 * (PESID). Pre-check-in sends the guests' names, then stores the stay as the Nonius check-in.
 */
class CheckinPestanaRepository : CheckinPestanaRepositoryInterface, KoinComponent {
    private var hotel: String? = null

    override val active: Boolean get() = hotel != null

    /**
     * Read once from preferences when the repository is created; the private setter writes every
     * change back.
     */
    override var loggedIn: Boolean = CFApp.appPreferences.getBoolean(kLoggedIn, false)
        private set(value) {
            field = value
            CFApp.appPreferences.edit().putBoolean(kLoggedIn, value).apply()
        }

    /**
     * The client is built on the first request, and the Server's auth token is read once, at that
     * moment.
     */
    private val api: PestanaApi by lazy {
        val server = get<Server>()
        Retrofit.Builder()
            .baseUrl(server.api)
            .client(OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .addInterceptor(BearerAuth(server.authToken))
                .build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(PestanaApi::class.java)
    }

    override fun refreshConfig(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction {
        // A PESID made only of spaces, or a missing "pestana_checkin" key, turns Pestana off.
        // Otherwise the id is stored trimmed.
        hotel = settings.pestanaId?.trim()?.takeIf { it.isNotEmpty() && settings.hasKey("pestana_checkin") }
    }

    /**
     * defer runs the hotel check at subscription time, so the failure arrives as an error on the
     * Single rather than as a throw when the method is called.
     */
    override fun searchReservation(reservation: String, name: String): Single<Reservation> =
        Single.defer { api.searchReservation(requireNotNull(hotel) { "Pestana is not active" }, reservation.trim(), name.trim()) }

    /**
     * The response is the saved reservation. Its arrival and departure become the stay's dates;
     * when either is missing, today or tomorrow at noon is used instead. The reservation number
     * falls back to the one typed, then to an empty string. loggedIn is set only after the
     * check-in has been stored.
     */
    override fun preCheckIn(checkinRepo: CheckinNoniusRepositoryInterface, reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn> =
        Single.defer {
            // A reservation with no number fails here, before any request is sent.
            api.preCheckIn(requireNotNull(hotel) { "Pestana is not active" }, requireNotNull(reservation.reservationNumber), PreCheckinRequest(data.guests))
        }.map { saved ->
            checkinRepo.saveValidatedUserAndCheckin(
                reservationId = null,
                guestTitle = null,
                guestName = saved.guestName,
                roomNr = saved.room,
                arrivalDate = parseDate(saved.arrival, 0),
                checkoutDate = parseDate(saved.departure, 1),
                reservationNumber = saved.number ?: data.reservation ?: "",
                reservationName = data.lastName ?: "",
                noniusReservation = saved.reservationNumber ?: "",
                accountId = null,
                numberOfGuests = saved.guests?.size,
                canExpressCheckout = null,
                guestEmail = null,
                guestPhone = null
            ).also { loggedIn = true }
        }

    override fun signOut() {
        loggedIn = false
    }

    /** The day of an ISO date-time at noon here; today plus [defaultDays] when there is none. */
    private fun parseDate(value: String?, defaultDays: Long): OffsetDateTime {
        // The value must carry an offset, and only its calendar day in that offset is kept. A
        // value without an offset throws.
        val day = value?.let { LocalDate.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME) } ?: LocalDate.now().plusDays(defaultDays)
        // The time is set to noon in the device's zone, using that zone's offset on that day.
        return ZonedDateTime.of(day, LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
    }

    companion object {
        private const val kLoggedIn = "pestana_logged_in"
    }
}
