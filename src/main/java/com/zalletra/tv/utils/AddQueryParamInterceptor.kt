/*
 * Appends one fixed query parameter to each request URL, keeping any parameter of the same name,
 * and passes the rebuilt request on.
 */
package com.zalletra.tv.utils

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the query parameter [name]=[value] to every request. */
class AddQueryParamInterceptor(private val name: String, private val value: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(request.url().newBuilder().addQueryParameter(name, value).build()).build())
    }
}
