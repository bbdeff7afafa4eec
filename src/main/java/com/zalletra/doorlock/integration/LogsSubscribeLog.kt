/*
 * Logs at verbose level when a stream is subscribed and adds a main-thread marker when that
 * happens on the main thread; the Disposable is not used.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LogsSubscribeLog<T>(private val tag: String, private val msg: String) : Consumer<Disposable> {
	override fun accept(t: Disposable?) {
		Log.v(tag, "$msg [Subscribe]${" [MainThread]".takeIf { CodeUtils.isMainThread() } ?: ""}")
	}
}
