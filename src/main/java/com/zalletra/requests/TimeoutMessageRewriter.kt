package com.zalletra.requests

import java.util.concurrent.TimeoutException

// Replaces the generic "The source" prefix of a timeout message with "tag.msg".
class TimeoutMessageRewriter(private val tag: String, private val msg: String) : Function1<Throwable, Throwable> {

    override fun invoke(error: Throwable): Throwable = if (error is TimeoutException) {
        // Only the first match is replaced; a timeout without a message stays without one.
        TimeoutException(error.message?.replaceFirst("The source", tag + "." + msg))
    } else error
}
