/*
 * Logs each emitted value at debug level using its string form.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

class LogSuccessConsumer<T>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(o: T) {
        Log.d(tag, "$msg [Success: $o]")
    }
}
