/*
 * Sends each OkHttp log line to Log.d under its tag; used when verbose API logs are off.
 */
package com.zalletra.membership

import com.carlosefonseca.common.utils.Log
import okhttp3.logging.HttpLoggingInterceptor

class TaggedDLogger(private val tag: String) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d(tag,message)
    }
}
