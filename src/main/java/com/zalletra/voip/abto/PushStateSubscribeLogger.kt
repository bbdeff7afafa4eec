/*
 * On subscription, verbose-logs msg plus "[Subscribe]", and appends "[MainThread]" when CodeUtils
 * reports the main thread, giving for example "load [Subscribe] [MainThread]".
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PushStateSubscribeLogger(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
