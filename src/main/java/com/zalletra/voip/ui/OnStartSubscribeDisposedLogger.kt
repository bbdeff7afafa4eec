/*
 * RxJava action that writes the message followed by " [Disposed]" to Log.v under the given tag.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

internal class OnStartSubscribeDisposedLogger(private val tag: String,
                                              private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
