/*
 * For a TimeoutException, returns a new one whose message has its first "The source" replaced by
 * "tag.msg". Any other throwable is returned unchanged.
 */
package com.zalletra.voip.abto

import java.util.concurrent.TimeoutException

class TimeoutMessageMapper(private val tag: String, private val msg: String) : Function1<Throwable, Throwable> {
    override fun invoke(t: Throwable) = if (t is TimeoutException) {
        TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg"))
    } else t
}
