/*
 * Declares the Retrofit endpoints for device push tokens: create with POST, partial update with
 * PATCH, fetch with GET and delete with DELETE. The last three take the token id from the URL
 * path. Each call returns an RxJava Single that emits one parsed response or an error.
 */
package com.zalletra.guestassistant.api1

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface RegisterTokenNetworkAPI {

    @Headers("Content-Type: application/json")
    @POST("push-notifications/device-token")
    fun createToken(
        @Body userData: RegisterTokenRequest
    ): Single<RegisterTokenResponse>

    @Headers("Content-Type: application/json")
    @PATCH("push-notifications/device-token/{id}")
    fun updateToken(
        @Path("id") id: Long?,
        @Body userData: RegisterTokenRequest
    ): Single<RegisterTokenResponse>

    @GET("push-notifications/device-token/{id}")
    fun getTokenInfo(
        @Path("id") id: Long?
    ): Single<GetTokenResponse>


    /**
     * Unit means the response body is not parsed into any model.
     */
    @DELETE("push-notifications/device-token/{id}")
    fun unregisterToken(
        @Path("id") id: Long?
    ): Single<Unit>

}
