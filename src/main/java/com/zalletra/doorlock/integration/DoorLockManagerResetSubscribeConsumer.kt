/*
 * Logs at verbose level when a subscription starts, and adds a [MainThread] marker when the
 * subscribe runs on the main thread; the Disposable itself is not used.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DoorLockManagerResetSubscribeConsumer(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
