/*
 * Wraps a Retrofit-generated BackendApi behind the same interface, adding io-scheduler
 * subscription and errorText checking to each Single call. The OkHttp client, Retrofit instance
 * and service are built lazily in that chain on first request. Helper methods fill setup and key
 * requests from a guest config plus the configured tenant, then poll getSetup or getKey until the
 * backend supplies an invitation or credential id.
 */
package com.zalletra.doorlock.backend

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.retryWithDelay
import com.carlosefonseca.common.utils.JSON
import com.carlosefonseca.common.utils.Log
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.doorlock.DoorLockGuestConfig
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.ZoneOffset
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class BackendApiClient(
    val backendConfig: BackendConfig,
) : BackendApi {

    override fun toString(): String = "BackendApiClient($backendConfig)"

    companion object {
        val TAG = BackendApiClient::class.java.simpleName
    }

    /**
     * Being lazy, CFApp.storedContext is read on the first request rather than when the client
     * object is constructed.
     */
    private val client by lazy {

        val client = OkHttpClient.Builder()

        client.addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))

        // BODY level sends full request and response bodies to Log.d under TAG.
        client.addInterceptor(
            HttpLoggingInterceptor { m ->
                Log.d(TAG, m)
            }.apply { level = HttpLoggingInterceptor.Level.BODY }
        )

        client.build()
    }

    private val retrofit by lazy {
        Retrofit.Builder()
            // Retrofit requires the base url to end with a slash
            .baseUrl(backendConfig.url.takeIf { it.isEmpty() || it.endsWith("/") } ?: "${backendConfig.url}/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(JSON().gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
    }

    /**
     * Generated implementation; the overrides below delegate to it and wrap its results.
     */
    private val service: BackendApi by lazy {
        retrofit.create(BackendApi::class.java)
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun <reified T : BackendApiHasError> Single<T>.adjust(): Single<T> = this
        .subscribeOn(Schedulers.io())
        .map {
            // A response whose errorText is set becomes a BackendError even if the HTTP call
            // succeeded, so callers only get a success value when errorText is null. The message
            // joins state and error, for example "FAILED - no room".
            if (it.errorText != null) throw BackendError(it.state + " - " + it.errorText)
            it
        }

    override fun createSetup(body: SetupRequest) = service.createSetup(body).adjust()
    override fun getSetup(id: String) = service.getSetup(id).adjust()
    override fun createKey(body: CreateKeyRequest) = service.createKey(body).adjust()
    override fun getKey(id: String) = service.getKey(id).adjust()
    /**
     * A Completable carries no response body, so there is no errorText to check; it only moves to
     * the io scheduler.
     */
    override fun deleteKeySetup(id: String): Completable = service.deleteKeySetup(id).subscribeOn(Schedulers.io())

    fun createSetup(guestConfig: DoorLockGuestConfig): Single<SetupResponse> = createSetup(
        SetupRequest(
            tenant = backendConfig.tenant,
            device_id = guestConfig.deviceId,
            room_number = guestConfig.room,
        )
    )

    /**
     * Dates keep the same instant but are re-expressed in UTC, so 14:00+02:00 is sent as 12:00Z.
     */
    fun createKey(guestConfig: DoorLockGuestConfig): Single<KeyResponse> = createKey(
        CreateKeyRequest(
            tenant = backendConfig.tenant,
            device_id = guestConfig.deviceId,
            room_number = guestConfig.room,
            arrival_date = guestConfig.checkinDate.withOffsetSameInstant(ZoneOffset.UTC),
            departure_date = guestConfig.checkoutDate.withOffsetSameInstant(ZoneOffset.UTC),
        )
    )

    /**
     * A response without invitationId is turned into MissingInvitationId, and the retry predicate
     * matches only that type, so BackendError or network failures are not selected for retry.
     */
    fun retryGetSetupUntilInvitationId(setupId: String): Single<SetupResponse> = getSetup(setupId)
        .map { if (it.invitationId == null) throw MissingInvitationId(it.toString()) else it }
        .retryWithDelay(20, 1L, TAG, "Retrying for Invitation Id") { it is MissingInvitationId }
        .debugLog(TAG, "retryGetSetupUntilInvitationId")


    /**
     * Same polling as for setups, keyed on credentialId and MissingCredentialId.
     */
    fun retryGetKeyUntilCredentialId(keyId: String): Single<KeyResponse> = getKey(keyId)
        .map { if (it.credentialId == null) throw MissingCredentialId(it.toString()) else it }
        .retryWithDelay(20, 1L, TAG, "Retrying for Credential Id") { it is MissingCredentialId }
        .debugLog(TAG, "retryGetKeyUntilCredentialId")


    /**
     * The message carries the incomplete response's toString, so the last polled state shows in
     * the error.
     */
    class MissingInvitationId(msg: String) : RuntimeException(msg)

    class MissingCredentialId(msg: String) : RuntimeException(msg)
}
