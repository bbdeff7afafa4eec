package com.zalletra.checkinnonius

import com.carlosefonseca.common.utils.Log
import okhttp3.logging.HttpLoggingInterceptor

/** Writes the HTTP log lines of the check-in clients under [tag], at debug level. */
internal fun okHttpLogger(tag: String): HttpLoggingInterceptor.Logger = HttpLoggingInterceptor.Logger { Log.d(tag, it) }
