/*
 * Logs an open-door intent error as a warning, with the error appended to msg and its stack trace
 * attached.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

class OpenDoorIntentErrorLogConsumer(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.w(tag, "$msg [Error: $error]", error)
    }
}
