/*
 * Logs the message at verbose level, marked Disposed, when an Rx subscription is disposed.
 */
package com.zalletra.home.v2

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

class LogDisposeAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
