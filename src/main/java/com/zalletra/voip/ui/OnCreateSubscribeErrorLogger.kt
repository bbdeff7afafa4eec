/*
 * RxJava error consumer that writes failures to Log.w under the given tag, each line prefixed by
 * the given message.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class OnCreateSubscribeErrorLogger<T : Throwable>(private val tag: String, private val msg: String) : Consumer<T> {
    override fun accept(e: T) {
        // A CompositeException gets a summary line, then one indented line with its stack trace
        // per inner cause.
        if (e is CompositeException) {
            Log.w(tag, msg + ": error: " + e.message)
            for (cause in e.exceptions) {
                Log.w(tag, "  \\--> " + msg + ": error " + cause.message, cause)
            }
        } else {
            Log.w(tag, msg + ": error: " + e, e)
        }
    }
}
