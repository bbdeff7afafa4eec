package com.zalletra.membership

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface MembershipAPI {
    /**
     * Posts to the base URL itself, so the endpoint is entirely set by the base URL.
     */
    @Headers("Content-type: application/json")
    @POST(".")
    fun doAuthentication(
        @Body userData: MembershipRequest
    ): Single<MembershipAuthenticationResponse>
}
