/*
 * Logs an RxJava error as a warning under the given tag, prefixed with msg.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class DoorLockManagerLogErrorConsumer(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A CompositeException gets one summary line, then one indented warning for each wrapped
        // cause, with that cause's stack trace.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach { c -> Log.w(tag, "  \\--> $msg: error ${c.message}", c) }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
