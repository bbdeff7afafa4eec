/*
 * Logs an Rx error as a warning under the given tag and message.
 */
package com.zalletra.home.v2

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class LogErrorConsumer<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        // A CompositeException's own message is logged first, then each wrapped exception on an
        // indented line with its stack trace.
        if (e is CompositeException) {
            Log.w(tag, msg + ": error: " + e.message)
            e.exceptions.forEach {
                Log.w(tag, "  \\--> $msg: error ${it.message}", it)
            }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
