/*
 * RxJava subscribe consumer that writes the message plus " [Subscribe]" to Log.v; the Disposable
 * it receives goes unused.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class OnCreateSubscribeStartLogger<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(d: Disposable) {
        // " [MainThread]" is appended only when CodeUtils.isMainThread() returns true.
        Log.v(tag, msg + " [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
    }
}
