/*
 * Sends each OkHttp logging line to Log.r under the given tag; used when verbose API logs are on.
 */
package com.zalletra.guestassistant.api1

import com.carlosefonseca.common.utils.Log
import okhttp3.logging.HttpLoggingInterceptor

internal class VerboseApiLogger(private val tag: String) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.r(tag, message)
    }
}
