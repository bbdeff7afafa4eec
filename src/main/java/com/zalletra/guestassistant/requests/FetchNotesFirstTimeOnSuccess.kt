/*
 * Generic success consumer that logs each emitted value through its string form, as "msg [Success:
 * value]".
 */
package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

class FetchNotesFirstTimeOnSuccess<T>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(t: T) {
        Log.d(tag, "$msg [Success: $t]")
    }
}
