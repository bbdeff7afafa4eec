// Stand-in for the app author's library object com.carlosefonseca.common.utils.UrlUtils (not
// served): starting an intent when some app can take it.
package com.carlosefonseca.common.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.app.Activity

object UrlUtils {
    /** Starts [intent]; false (and a toast, with [showError]) when no app takes it. */
    fun Context.tryStartIntent(intent: Intent, showError: Boolean): Boolean {
        if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w("UrlUtils", "No activity for $intent", e)
            if (showError) CodeUtils.toast("No app can open this.")
            false
        }
    }

    @JvmStatic
    fun tryStartIntent(context: Context, intent: Intent): Boolean = context.tryStartIntent(intent, false)
}
