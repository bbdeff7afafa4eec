/*
 * Error consumer that logs the message and the throwable as [Error: ...] at debug level. A null
 * throwable prints as "null".
 */
package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

class FetchNotesFirstTimeOnError(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Log.d(tag, "$msg [Error: $t]")
    }
}
