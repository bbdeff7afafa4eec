/*
 * Action that logs the message marked Disposed at verbose level when run.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

class SubscribeDisposedLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
