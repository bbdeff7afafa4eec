/*
 * Logs an RxJava error as a warning, unwrapping composite errors.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class LogErrorConsumer(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A CompositeException gets a summary line without a trace, then an indented line with
        // trace for each wrapped exception.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach {
                Log.w(tag, "  \\--> $msg: error ${it.message}", it)
            }
        } else
            Log.w(tag, "$msg: error: $e", e)
    }
}
