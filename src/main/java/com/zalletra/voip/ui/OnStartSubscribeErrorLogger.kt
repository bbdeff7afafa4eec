/*
 * RxJava error consumer that writes failures to Log.w, splitting a CompositeException into a
 * summary line plus one indented line per cause.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class OnStartSubscribeErrorLogger<T : Throwable>(private val tag: String, private val msg: String): Consumer<T> {

    override fun accept(e: T) {
        if (e is CompositeException) {
            Log.w(tag, msg + ": error: " + e.message)
            // Each cause is passed as the throwable, so its own stack trace is logged.
            e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
        } else {
            Log.w(tag, msg + ": error: " + e, e)
        }
    }
}
