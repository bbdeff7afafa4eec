/*
 * Sends each OkHttp log line to Log.r under its tag; used when verbose API logs are on.
 */
package com.zalletra.membership

import com.carlosefonseca.common.utils.Log
import okhttp3.logging.HttpLoggingInterceptor

class TaggedRLogger(private val tag: String) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.r(tag,message)
    }
}
