/*
 * RxJava Action that writes a verbose log line marked as disposed when run.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

class LogDisposeAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
