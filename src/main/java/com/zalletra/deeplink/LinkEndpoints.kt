/*
 * Retrofit endpoint that fetches a DeeplinkResponse for a code as an RxJava Single.
 */
package com.zalletra.deeplink

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface LinkEndpoints {
    @GET("/deeplink/api/link/{code}")
    fun getQRInfo(@Path("code") code: String?): Single<DeeplinkResponse>
}
