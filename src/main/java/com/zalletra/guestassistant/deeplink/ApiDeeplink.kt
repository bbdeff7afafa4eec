/*
 * Looks up the data behind a scanned code through a Retrofit client that is built lazily on first
 * use. getInfoFromCode passes the code to the LinkEndpoints service, which sits on an OkHttp
 * client with request logging and 30 second timeouts. Its Gson converter parses ISO local
 * date-times. The base URL comes from the Server object resolved through Koin, so Server must be
 * registered before the first lookup.
 */
package com.zalletra.guestassistant.deeplink

import com.carlosefonseca.common.utils.JSON
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.Server
import com.zalletra.deeplink.DeeplinkResponse
import com.zalletra.deeplink.LinkEndpoints
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiDeeplink : KoinComponent {

    fun getInfoFromCode(code: String): Single<DeeplinkResponse> {
        return genericLinkApiClient.getQRInfo(code)
    }


    private val okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        Log.d("ApiDeeplink", message)
                    }
                }).apply {
                    // BASIC logs only the request and response lines with status and size, not
                    // headers or bodies.
                    level = HttpLoggingInterceptor.Level.BASIC
                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    private val genericLinkApiClient: LinkEndpoints by lazy {
        Retrofit.Builder()
                .client(okHttp)
                .addConverterFactory(GsonConverterFactory.create(JSON(formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME).gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl(get<Server>().genericLinkBaseURL)
                .build()
                .create<LinkEndpoints>(LinkEndpoints::class.java)
    }
}
