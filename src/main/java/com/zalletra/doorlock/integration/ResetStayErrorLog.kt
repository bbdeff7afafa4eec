/*
 * Logs a reset stream error at warning level under tag, with its stack trace.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class ResetStayErrorLog(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // A CompositeException gets one summary line, then one indented line with a stack trace
        // for each inner exception it wraps.
        if (t is CompositeException) {
            Log.w(tag, "$msg: error: ${t.message}")
            for (e in t.exceptions) {
                Log.w(tag, "  \\--> $msg: error ${e.message}", e)
            }
        } else {
            Log.w(tag, "$msg: error: $t", t)
        }
    }

}
