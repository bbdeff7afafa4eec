/*
 * RxJava Action that logs "<msg>: completed" at debug level under the given tag when run.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.utils.Log

import io.reactivex.functions.Action

internal class EventNotificationsRepositoryImplProcessEventCompletedAction (val tag: String, val msg: String) : Action {
    override fun run() {
        Log.d(tag, "$msg: completed")
    }
}
