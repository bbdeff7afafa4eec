/*
 * Writes RxJava errors to the warning log under the given tag and msg.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

class DoorLockManagerResetErrorConsumer(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // A CompositeException is unpacked: first its own message, then an indented line and stack
        // trace for each inner exception.
        if (e is CompositeException) {
            Log.w(tag, "$msg: error: ${e.message}")
            e.exceptions.forEach { c -> Log.w(tag, "  \\--> $msg: error ${c.message}", c) }
        } else {
            Log.w(tag, "$msg: error: $e", e)
        }
    }
}
