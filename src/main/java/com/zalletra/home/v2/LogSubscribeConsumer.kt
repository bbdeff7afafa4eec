/*
 * Logs at verbose level when an Rx chain is subscribed, adding a MainThread marker if subscription
 * happens on the main thread.
 */
package com.zalletra.home.v2

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LogSubscribeConsumer(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        Log.v(tag, "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
