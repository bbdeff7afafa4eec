package com.zalletra.guestuapi

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends [token] as the bearer authorization of each request; adds nothing when it is blank.
 */
class BearerAuth(private val token: String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With a null, empty or whitespace token the request is sent unchanged, with no bare
        // "Bearer" header.
        if (token.isNullOrBlank()) return chain.proceed(request)
        // header() replaces any Authorization already present.
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
