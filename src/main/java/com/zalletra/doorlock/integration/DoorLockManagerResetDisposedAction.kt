/*
 * An RxJava Action that logs at verbose level that the operation named by msg was disposed.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

class DoorLockManagerResetDisposedAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.v(tag, "$msg [Disposed]")
    }
}
