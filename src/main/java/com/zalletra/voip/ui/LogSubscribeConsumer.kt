/*
 * Logs each subscription at verbose level; the disposable itself is ignored.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LogSubscribeConsumer(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        // Adds a main-thread marker when CodeUtils reports that subscribe ran on the main thread.
        Log.v(tag, "$msg [Subscribe]" + if(CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
