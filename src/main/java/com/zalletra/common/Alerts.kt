package com.zalletra.common

import android.app.AlertDialog
import android.content.Context
import com.zalletra.app.t

/**
 * An alert with [title], [message] and an OK button that closes it.
 */
fun Context.buildOkAlert(title: String?, message: CharSequence?): AlertDialog =
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(t("ok")) { dialog, _ -> dialog.dismiss() }
        .create()

/**
 * A short text of this error for an alert: the message of its deepest cause, or its kind when it
 * has none.
 */
fun Throwable.toSimpleAlertStr(): String {
    var error: Throwable = this
    while (error.cause != null && error.cause !== error) error = error.cause!!
    return error.localizedMessage?.takeIf { it.isNotBlank() } ?: error.javaClass.simpleName
}
