/*
 * Replaces the first "The source" in a TimeoutException's message with tag.msg, as
 * EntityConfig.TAG plus blockingGet; other errors pass through.
 */
package com.zalletra.home.v2

import java.util.concurrent.TimeoutException

class TimeoutMessageRewriter(private val tag: String, private val msg: String) : (Throwable) -> Throwable {
    override fun invoke(t: Throwable): Throwable {
        return if (t is TimeoutException) {
            TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg"))
        } else t
    }
}
