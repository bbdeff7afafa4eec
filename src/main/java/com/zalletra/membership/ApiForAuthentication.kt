/*
 * Posts an email and password to the auth URL and returns the reply as a Single. Three lazy
 * properties are chained: the service needs the Retrofit instance, which needs the OkHttp client.
 * Because of this, no Koin lookups or building happen until the first doAuthentication call.
 */
package com.zalletra.membership

import com.carlosefonseca.common.utils.JSON
import com.zalletra.app.AppObservables
import com.zalletra.guestuapi.EnvironmentHeadersInterceptor
import com.zalletra.guestuapi.LanguageHeaderInterceptor
import io.reactivex.Single
import io.swagger.client.ApiClient
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiForAuthentication(authUrl: String = "") : KoinComponent {

    private val clientWithAccessToken by lazy {
        val envInterceptor : EnvironmentHeadersInterceptor = get()
        val langInterceptor : LanguageHeaderInterceptor = get()
        // HEADERS logs request and response lines and headers, never bodies.
        val logLevel = HttpLoggingInterceptor.Level.HEADERS
        // Read once, when the client is first built; later flag changes keep the chosen logger.
        val logger =
            if (AppObservables.verboseLogs.apis) TaggedRLogger("membershipdebugtag") else TaggedDLogger("membershipdebugtag")
        val loggingInterceptor = HttpLoggingInterceptor(logger)
        loggingInterceptor.level = logLevel

        DeviceApiClient(authUrl, envInterceptor, langInterceptor, loggingInterceptor).okBuilder.build()
    }

    private val retrofitWithAccessToken by lazy {
        val json = JSON(DateTimeFormatter.ISO_LOCAL_DATE_TIME)

        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(json.getGson()))
            .client(clientWithAccessToken)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .baseUrl(authUrl).build()
    }

    private val serviceWithAccessToken: MembershipAPI by lazy {
        retrofitWithAccessToken.create(MembershipAPI::class.java)
    }


    private class DeviceApiClient(host: String, vararg interceptors: Interceptor) : ApiClient(host) {

        init {
            // Added in the order given, so logging runs after the environment and language
            // interceptors.
            interceptors.forEach(okBuilder::addInterceptor)
        }
    }

    fun doAuthentication(email: String, password: String): Single<MembershipAuthenticationResponse> {
        return serviceWithAccessToken.doAuthentication(
            MembershipRequest(
                email = email,
                password = password
            )
        )
    }
}
