/*
 * Logs a stream error at warning level under tag, with its stack trace.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class InfRetryOnErrorLog(private val tag: String, private val msg: String) : Consumer<Throwable> {
	override fun accept(t: Throwable) {
		// A CompositeException gets one summary line, then one indented line with a stack trace
		// for each inner exception.
		if (t is CompositeException) {
			Log.w(tag, "$msg: error: ${t.message}")
			t.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
		} else {
 			Log.w(tag, "$msg: error: $t", t)
		}
	}
}
