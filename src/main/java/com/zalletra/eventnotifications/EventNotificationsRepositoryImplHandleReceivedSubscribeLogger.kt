/*
 * RxJava Consumer of Disposable that logs "[Subscribe]" with the message at verbose level.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class EventNotificationsRepositoryImplHandleReceivedSubscribeLogger (val tag: String, val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        // The suffix " [MainThread]" is added only when CodeUtils reports the current thread as
        // the main thread.
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
