/*
 * An RxJava Action that logs at debug level that the operation named by msg has completed.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

class DoorLockManagerLogCompleteAction(private val tag: String, private val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
