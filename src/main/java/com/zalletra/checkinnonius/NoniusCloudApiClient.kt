/*
 * Authenticates a guest against one of two backends, chosen by config.authenticateWithHub, and
 * returns a Single list of HubAuthenticationResponse. The hub path sends a salted SHA-256 hash,
 * retries on socket timeouts and maps other errors through mapError. The other path signs the
 * request with an MD5 hash, then chains a roomInfo call on the returned reservation number to
 * build one response. Each path has its own lazily built OkHttp client, Retrofit instance and
 * service proxy, created on first use. Both paths turn an empty result list into an
 * AuthenticationError.
 */
package com.zalletra.checkinnonius

import com.carlosefonseca.common.CFApp

import com.carlosefonseca.common.utils.Log
import com.google.gson.Gson
import com.zalletra.app.Server
import com.zalletra.app.t
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.BearerAuth
import com.zalletra.hub.HubAuthenticationResponse
import com.zalletra.hub.PmsExtendedFields
import com.zalletra.hub.PmsGuest
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

class NoniusCloudApiClient(val config: NoniusCloudConfig = NoniusCloudConfig()) : KoinComponent {
    private val userRepo: UserRepositoryInterface by inject()

    /**
     * A non-empty room takes precedence over the reservation number for both the request map and
     * the hash. For example, room "" and reservation "R1" send {"reservation": "R1"} and hash
     * entityId + "R1" + lastName + key + salt. A null lastName or reservation becomes an empty
     * string.
     */
    fun authenticate(lastName: String?, reservationNumber: String? = null, room: String? = null, lang: String? = null, departureDate: String? = null): Single<List<HubAuthenticationResponse>> {
        return if (config.authenticateWithHub) {
            val entityId = config.entityId.toString()
            // The salt is sent with the request next to the hash it was mixed into.
            val salt = generateSalt()
            hubService.hubAuthenticate(
                    entityId,
                    mapOf(when {
                        room.isNullOrEmpty() -> "reservation" to (reservationNumber ?: "")
                        else -> "room" to (room ?: "")
                    }),
                    lastName,
                    generateHash(entityId, if (room.isNullOrEmpty()) (reservationNumber ?: "") else (room ?: ""), lastName
                            ?: "", salt),
                    salt)
                    .retryWhen { error ->
                        val counter = AtomicInteger()
                        // Lets at most three failures through; after that the last one ends the retries.
                        error.flatMap { if (counter.getAndIncrement() < 3) Flowable.just(it) else Flowable.error(it) }
                                .flatMap {
                                    // Only timeouts within the first three failures resubmit, so
                                    // there are at most four attempts. Any other error, or a
                                    // fourth failure, ends the chain and reaches mapError.
                                    when (it) {
                                        is SocketTimeoutException -> Flowable.just(it) // Timeout: emit an item so the request is retried.
                                        else -> Flowable.error(it) // Not a timeout, return the error
                                    }
                                }
                    }
                    .onErrorResumeNext(mapError())
                    .flatMap {
                        // A successful but empty reply is reported the same way as a failed login.
                        if (it.isEmpty()) return@flatMap Single.error<List<HubAuthenticationResponse>>(AuthenticationError("No Data", t("error_label")))
                        else Single.just(it)
                    }
        } else {
            // Whole seconds as a decimal string, for example 1700000000123 ms gives "1700000000".
            val timestamp = timestampSeconds()
            // The parts are joined in this order with "&": room, mac, timestamp, lowercased last
            // name, key. A null room or last name contributes an empty field.
            val hash = hash(room ?: "", config.mac, timestamp, lastName?.toLowerCase(Locale.getDefault()) ?: "", "HASH_KEY_PLACEHOLDER")

            Log.r(TAG, "authenticate: hash: $hash, room:$room, config.mac:${config.mac}, timestamp:$timestamp, lastName:$lastName, reservation:$reservationNumber")
            service.authenticate(room ?: "", config.mac, timestamp, lang, reservationNumber, departureDate, lastName
                    ?: "", hash)
                    .flatMap { authRes: AuthenticateResult ->
                        if (authRes.status == "error") {
                            // The message uses authRes.error when present, otherwise the status
                            // text "error".
                            Single.error<List<HubAuthenticationResponse>>(AuthenticationError(authRes.error ?: authRes.status, t("error_label")))
                        } else {

                            service.roomInfo(authRes.reservationNr).map { roomInfo: RoomInfoResult ->
                                val user = userRepo.userObservable.blockingFirst().takeIf { it.isUser }
                                // Name precedence is signed-in user, then PMS guest name, then the
                                // typed last name. capitalize changes only the first character.
                                val guestName = (user?.name ?: roomInfo.guestName ?: lastName ?: "").capitalize()
                                listOf(HubAuthenticationResponse(
                                        roomNumber = authRes.roomNr,
                                        arrival = roomInfo.arrivalDate?.trim()?.takeIf { it.isNotEmpty() }
                                                ?: roomInfo.checkInDate?.trim()?.takeIf { it.isNotEmpty() },
                                        departure = roomInfo.departureDate?.trim()?.takeIf { it.isNotEmpty() },
                                        guest = PmsGuest(title = roomInfo.guestTitle?.trim()?.takeIf { it.isNotEmpty() }, name = guestName),
                                        extended = PmsExtendedFields(reservation_number = authRes.reservationNr)
                                ))
                            }
                        }
                    }.flatMap {
                        if (it.isEmpty()) return@flatMap Single.error<List<HubAuthenticationResponse>>(AuthenticationError("No Data", t("error_label")))
                        else Single.just(it)
                    }
        }
    }


    private fun timestampSeconds(): String {
        return ((System.currentTimeMillis()) / 1000).toString()
    }

    /**
     * Joins with "&" and hashes the bytes in the platform default charset, so ("a", "b") hashes
     * "a&b". The result is returned as lowercase hex.
     */
    private fun hash(vararg s: String): String = Buffer().writeString(s.joinToString("&"), Charset.defaultCharset())
            .md5()
            .hex()

    private fun generateSalt(): String {
        // 20 characters, each drawn independently from the 62 alphanumerics in acceptedChars.
        return (1..20)
                .map {
                    acceptedChars.random(Random)
                }.joinToString("")
    }

    /**
     * The fields are concatenated with no separator, and the key comes before the salt.
     */
    private fun generateHash(entityId: String, roomOrReservationNumber : String, lastName: String, salt: String,  key: String = shared_secret): String =
            hubHash(entityId + roomOrReservationNumber + lastName + key + salt)

    private fun hubHash(vararg s: String): String = Buffer().writeString(s.joinToString(""), Charset.defaultCharset())
            .sha256()
            .hex()

    /**
     * No timeouts are set here, so OkHttp's defaults apply. Full request and response bodies are
     * logged.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(okHttpLogger(TAG)).also { it.level = HttpLoggingInterceptor.Level.BODY })
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .build()
    }

    private val clientHub: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(okHttpLogger(TAG)).also { it.level = HttpLoggingInterceptor.Level.BODY })
                .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
                .addInterceptor(BearerAuth(get<Server>().authToken))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    private val retrofit2Nonius: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(config.url)
                .client(client)
                .addConverterFactory(GsonPConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
    }

    private val retrofitHub: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(get<Server>().api)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(clientHub)
                .build()
    }

    private val service: NoniusCloudApi by lazy {
        retrofit2Nonius.create(NoniusCloudApi::class.java)
    }

    /**
     * Same NoniusCloudApi interface as service, but bound to the hub base URL and client. Only
     * hubAuthenticate is called through this proxy.
     */
    private val hubService: NoniusCloudApi by lazy {
        retrofitHub.create(NoniusCloudApi::class.java)
    }

    val gson: Gson by lazy { Gson() }

    companion object {
        private val TAG = NoniusCloudApiClient::class.java.simpleName
        const val shared_secret = "SHARED_SECRET_PLACEHOLDER"

        /**
         * The getter rebuilds the 62-character list on every access.
         */
        val acceptedChars: List<Char>
            get() = ('a'..'z') + ('A'..'Z') + ('0'..'9')
    }
}
