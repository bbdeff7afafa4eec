package com.zalletra.checkinnonius

import com.zalletra.membership.TaggedDLogger
import okhttp3.logging.HttpLoggingInterceptor

internal fun okHttpLogger(tag: String): HttpLoggingInterceptor.Logger = TaggedDLogger(tag)
