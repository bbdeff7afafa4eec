/*
 * RxJava error Consumer that logs any received Throwable as a warning under the given tag, with
 * the message as prefix.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.utils.Log

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

internal class EventNotificationsRepositoryImplGetEventsErrorConsumer (val tag: String, val msg: String) : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                when (e) {
                    is CompositeException -> {
                        Log.w(tag, "$msg: error: ${e.message}")
                        // A composite carries several errors, so each gets its own indented
                        // warning with its stack trace; a composite of two yields three lines.
                        e.exceptions.forEach {
                            Log.w(tag, "  \\--> $msg: error ${it.message}", it)
                        }
                    }
                    else -> Log.w(tag, "$msg: error: $e", e)
                }
            }
        }
