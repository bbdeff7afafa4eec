/*
 * RxJava Action that, when run, logs the given message with a "[Disposed]" suffix at verbose level
 * under the given tag.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.utils.Log

import io.reactivex.functions.Action

internal class EventNotificationsRepositoryImplGetEventsDisposedAction (val tag: String, val msg: String) : Action {
            override fun run() {
                Log.v(tag, "$msg [Disposed]")
            }
        }
