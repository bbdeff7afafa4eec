/*
 * RxJava completion action that writes one Log.d line under the given tag: the message followed by
 * ": completed".
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

internal class OnCreateSubscribeCompletedLogger(private val tag: String,
                                                private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
