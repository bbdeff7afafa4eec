/*
 * Logs at debug level that the stream named by msg completed, under tag.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Action

class InfRetryCompleteLog(private val tag: String, private val msg: String) : Action {
	override fun run() {
		Log.d(tag, "$msg: completed")
	}
}
