/*
 * Subscribe-time consumer that logs the message with a [Subscribe] suffix at verbose level,
 * ignoring the disposable.
 */
package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FetchNotesFirstTimeOnSubscribe(private val tag: String, private val msg: String) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        // Calls on the main thread add a suffix, so "fetch" logs as "fetch [Subscribe]
        // [MainThread]".
        Log.v(tag, "$msg [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
    }
}
