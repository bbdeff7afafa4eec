package com.zalletra.guest

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap

/** Shows a notification inside the app instead of the system's notification list. */
interface INotificationDisplayer {
    /**
     * The title may be null. The message and the intent are always given.
     */
    fun show(context: Context, title: String?, message: String, image: Bitmap?, pendingIntent: PendingIntent)
}
