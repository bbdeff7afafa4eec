package com.zalletra.guestuapi

import io.swagger.client.ApiClient
import okhttp3.Interceptor

/**
 * API client of this device: the server's [api] base URL, [token] sent as bearer auth, then
 * [interceptors] in the given order.
 */
class DeviceApiClient(api: String, token: String?, interceptors: Array<Interceptor>) : ApiClient(api) {
    init {
        addAuthorization("Bearer", BearerAuth(token))
        // Added in array order, and OkHttp runs application interceptors in the order they were
        // added.
        interceptors.forEach { okBuilder.addInterceptor(it) }
    }
}
