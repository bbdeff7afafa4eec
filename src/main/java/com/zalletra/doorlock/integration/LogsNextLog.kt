/*
 * Logs each emitted item at debug level as msg followed by the item's string form.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

class LogsNextLog<T>(private val tag: String, private val msg: String) : Consumer<T> {
	override fun accept(t: T) {
		Log.d(tag, "$msg: $t")
	}
}
