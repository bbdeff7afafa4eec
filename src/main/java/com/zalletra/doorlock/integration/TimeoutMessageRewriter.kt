/*
 * Replaces the first "The source" in a TimeoutException's message with tag.msg in a new exception;
 * other errors pass through unchanged.
 */
package com.zalletra.doorlock.integration

import java.util.concurrent.TimeoutException

class TimeoutMessageRewriter(private val tag: String, private val msg: String): (Throwable) -> Throwable {
	override fun invoke(t: Throwable) = if (t is TimeoutException) TimeoutException(t.message!!.replaceFirst("The source", "$tag.$msg")) else t
}
