/*
 * RxJava Consumer of Disposable that logs the message with a "[Subscribe]" suffix at verbose
 * level.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class EventNotificationsRepositoryImplGetEventsSubscribeLogger (val tag: String, val msg: String) : Consumer<Disposable> {
        override fun accept(t: Disposable) {
            // The Disposable is ignored; on the main thread this logs "msg [Subscribe]
            // [MainThread]", otherwise just "msg [Subscribe]".
            Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
        }
    }
