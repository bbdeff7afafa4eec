/*
 * Error consumer that logs the message and the throwable's string form as [Error: ...] at debug
 * level. It does not rethrow.
 */
package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

class FetchLatestOnError(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.d(tag, "$msg [Error: $t]")
    }
}
