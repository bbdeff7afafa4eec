package com.zalletra.tv

import com.carlosefonseca.common.utils.Log
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/** Logs the HTTP calls under [tag] at [level]. */
fun okHttpLogger(tag: String, level: HttpLoggingInterceptor.Level): Interceptor =
    HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Log.d(tag, it) }).setLevel(level)
