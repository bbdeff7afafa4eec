/*
 * RxJava subscribe consumer that writes the message plus " [Subscribe]" to Log.v, adding "
 * [MainThread]" when CodeUtils.isMainThread() returns true.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class OnStartSubscribeStartLogger<T>(private val tag: String, private val msg: String): Consumer<Disposable> {
    /**
     * The Disposable is nullable here and never read.
     */
    override fun accept(d: Disposable?) {
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
