/*
 * Logs a Throwable as a warning under tag, prefixed with msg.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class PushStateErrorLogger(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A CompositeException gets one summary line, then one indented line per wrapped
        // exception, each with its own stack trace.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach {
                Log.w(tag, "  \\--> $msg: error ${it.message}", it)
            }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
