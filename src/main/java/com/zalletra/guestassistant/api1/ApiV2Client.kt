/*
 * Builds, on first use, an OkHttp client that carries the server auth token, environment and
 * language headers and full-body logging. It then builds a Retrofit instance that reads dates as
 * ISO local date-time and returns RxJava2 types, and from that the token service. The three lazy
 * properties chain, so the first call builds client, Retrofit and service in that order, once.
 * Each public method reads string params from a ParamBuilder and returns the service's Single
 * unchanged.
 */
package com.zalletra.guestassistant.api1

import com.carlosefonseca.common.utils.JSON
import com.zalletra.app.AppObservables
import com.zalletra.app.Server
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.guestuapi.EnvironmentHeadersInterceptor
import com.zalletra.guestuapi.LanguageHeaderInterceptor
import io.reactivex.Single
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiV2Client : KoinComponent {
    /**
     * Server is read once here; later changes to its api or token, or to the verbose flag, do not
     * reach this client.
     */
    private val clientWithAccessToken by lazy {
        val server = get<Server>()
        DeviceApiClient(
				server.api,
				server.authToken,
				arrayOf(
						get<EnvironmentHeadersInterceptor>(),
						get<LanguageHeaderInterceptor>(),
						(if (AppObservables.verboseLogs.apis) {
							HttpLoggingInterceptor(VerboseApiLogger("DeviceApiClient"))
						} else {
							HttpLoggingInterceptor(DebugApiLogger("DeviceApiClient"))
						}).apply {
							level = HttpLoggingInterceptor.Level.BODY
						}
				)
		).okBuilder.build()
    }

    private val retrofitWithAccessToken: Retrofit by lazy {
        Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(JSON(dateFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME).gson))
                .client(clientWithAccessToken)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl(get<Server>().api)
                .build()
    }
    private val serviceWithAccessToken: RegisterTokenNetworkAPI by lazy { retrofitWithAccessToken.create(RegisterTokenNetworkAPI::class.java) }

    fun createToken(dataObj: ParamBuilder): Single<RegisterTokenResponse> {
        val body = registerTokenRequestFromDataObj(dataObj)
        return serviceWithAccessToken.createToken(body)
    }

    fun updateToken(dataObj: ParamBuilder): Single<RegisterTokenResponse> {
        // Unlike the body fields, toLong throws on a non-numeric id; a missing id passes null to
        // the service.
        val tokenId = dataObj.params[ParamBuilder.TOKEN_ID]?.toLong()
        val body = registerTokenRequestFromDataObj(dataObj)
        return serviceWithAccessToken.updateToken(tokenId, body)
    }

    /**
     * Every field is read as an optional string; absent or unparsable numbers become null instead
     * of failing, and mobileOS is always "Android".
     */
    private fun registerTokenRequestFromDataObj(dataObj: ParamBuilder) = RegisterTokenRequest(
		    token = dataObj.params[ParamBuilder.TOKEN],
		    mobileOS = "Android",
				applicationId = dataObj.params[ParamBuilder.APP_ID]?.toLongOrNull(),
				chatUserId = dataObj.params[ParamBuilder.USER_ID]?.toLongOrNull(),
				selectedLanguageCode = dataObj.params[ParamBuilder.OTHER_LANGUAGE],
				accommodationId = dataObj.params[ParamBuilder.ACCOMMODATION_ID]?.toLongOrNull()
    )

    fun deleteToken(builder: ParamBuilder): Single<Unit> {
        // The id is parsed the same way as in updateToken.
        return serviceWithAccessToken.unregisterToken(id = builder.params[ParamBuilder.TOKEN_ID]?.toLong())
    }

    fun getToken(builder: ParamBuilder): Single<GetTokenResponse> {
        return serviceWithAccessToken.getTokenInfo(builder.params[ParamBuilder.TOKEN_ID]?.toLong())
    }
}
