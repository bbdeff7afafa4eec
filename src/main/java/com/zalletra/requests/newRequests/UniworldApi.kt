package com.zalletra.requests.newRequests

import com.zalletra.app.EntityConfig
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * The Uniworld excursions service, at the entity's `uniworld_url`.
 */
interface UniworldApi {

    /** The excursions of [tenant] with the days they run between [from] and [to] (yyyyMMdd). */
    @GET("excursions")
    fun listExcursions(@Query("tenant") tenant: String, @Query("from") from: String, @Query("to") to: String): Single<Excursions>

    companion object {
        // The default throws through !! unless a loaded entity has uniworldUrl set. Retrofit
        // requires the base URL to end in "/". Reads wait up to 30 seconds.
        fun create(baseUrl: String = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()?.settings?.uniworldUrl!!): UniworldApi =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UniworldApi::class.java)
    }
}

/** The excursions by their code. */
class Excursions(val data: Map<String, Excursion>)

/** An excursion and the days (yyyy-MM-dd) it runs. */
class Excursion(val availableDays: List<String>)
