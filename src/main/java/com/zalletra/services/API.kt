package com.zalletra.services

import bolts.Task
import bolts.TaskCompletionSource
import com.zalletra.app.Server
import com.zalletra.guestuapi.DeviceApiClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The calls of the app's setup: application by PIN, its configuration and its entity.
 */
object API {

    /**
     * Paths are relative to the current server's api URL.
     */
    internal interface Endpoints {
        @GET("applications/pin/{pin}")
        fun getApplicationForPin(@Path("pin") pin: String): Single<PinApplication>

        @GET("applications/{applicationId}/configuration")
        fun getConfiguration(@Path("applicationId") applicationId: Int): Single<Configuration>

        @GET("entities/{entityId}")
        fun getEntity(@Path("entityId") entityId: Long): Single<Entity>
    }

    /**
     * Only applicationId is read from the PIN response.
     */
    internal data class PinApplication(val applicationId: Int)

    /**
     * The api URL paired with the service built for it.
     */
    private var client: Pair<String, Endpoints>? = null

    /** Built again when the server's URL changes. */
    private val endpoints: Endpoints
        @Synchronized get() {
            val server = Server.current
            val api = server.api
            // The service is reused only while the api URL is the same string. Otherwise a new one
            // is built and kept.
            return client?.takeIf { it.first == api }?.second
                ?: DeviceApiClient(api, server.authToken, arrayOf()).createService(Endpoints::class.java)
                    .also { client = api to it }
        }

    /** The application id that [pin] opens; fails when no application has it. */
    @JvmStatic
    fun getPin(pin: String): Task<Int> = endpoints.getApplicationForPin(pin).map { it.applicationId }.toTask()

    /**
     * Fails when the call fails. The caller decides whether a kept configuration stands in.
     */
    internal fun fetchConfiguration(applicationId: Int): Task<Configuration> =
        endpoints.getConfiguration(applicationId).toTask()

    internal fun fetchEntity(entityId: Long): Task<Entity> = endpoints.getEntity(entityId).toTask()

    /** Runs the call off the calling thread; the task ends with its result or error. */
    internal fun <T> Single<T>.toTask(): Task<T> {
        // The task completes from the io thread on which the call runs.
        val source = TaskCompletionSource<T>()
        subscribeOn(Schedulers.io()).subscribe(
            { source.setResult(it) },
            { source.setError(it as? Exception ?: RuntimeException(it)) })
        return source.task
    }
}
