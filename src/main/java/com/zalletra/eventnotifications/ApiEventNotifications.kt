/*
 * Builds one Retrofit service over an OkHttp client that logs full bodies and adds user-agent,
 * environment and bearer-token headers, then exposes two calls as RxJava Singles: fetching a
 * user's event notifications and posting an update for one notification. Koin supplies the Server
 * instance twice during construction, once for the token and once for the base URL.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.Log
import com.zalletra.api.ApiApiInterface
import com.zalletra.api.EventNotificationDTO
import com.zalletra.api.EventNotificationUpdateDTO
import com.zalletra.app.Server
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestuapi.BearerAuth
import com.zalletra.guestuapi.EnvironmentHeadersInterceptor
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * - Get notifications
 * - Post notification updates
 */
class ApiEventNotifications : KoinComponent {
    private val service: ApiApiInterface

    /**
     * Interceptors run in the order added, and the token is read from Server only once, when this
     * object is built.
     */
    private val okHttp: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Log.d("EventNotifications", message)
                }
            }).apply { level = HttpLoggingInterceptor.Level.BODY })
            .addInterceptor(UserAgentInterceptorRequest.fromContext(CFApp.storedContext))
            .addInterceptor(EnvironmentHeadersInterceptor.fromContext(CFApp.storedContext))
            .addInterceptor(BearerAuth(get<Server>().authToken))
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()

    /**
     * createAsync makes Retrofit enqueue calls on OkHttp's own threads, so subscribing to a
     * returned Single does not block the caller.
     */
    private val retrofit = Retrofit.Builder()
            .client(okHttp)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(get<Server>().api)
            .build()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so retrofit is
     * already built when service is created here.
     */
    init {
        service = retrofit.create(ApiApiInterface::class.java)
    }

    /**
     * A null processed argument is passed through as is.
     */
    fun getEventNotifications(userId: Long, processed: Boolean?): Single<List<EventNotificationDTO>> = service.EventNotifications_Get(userId, processed)

    fun postEventNotificationUpdate(identifier: Int, update: EventNotificationUpdateDTO): Single<EventNotificationUpdateDTO> = service.EventNotifications_PostUpdate(identifier, update)
}
