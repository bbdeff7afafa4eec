/*
 * Action that logs the given message with a completed suffix at debug level.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

class SubscribeCompletedLogger(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
