// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served):
// notifications built with NotificationCompat and posted through NotificationManagerCompat.
package com.carlosefonseca.common.extensions

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * A notification showing [message] under [title]. The large icon is [largeIcon], or else the
 * drawable [largeIconRes] (0: none); a [color] of 0 sets no accent colour.
 */
fun Context.buildNotification(
        message: String,
        title: String?,
        smallIcon: Int,
        color: Int = 0,
        largeIconRes: Int = 0,
        largeIcon: Bitmap? = null,
        pendingIntent: PendingIntent? = null,
        channelId: String
): Notification = NotificationCompat.Builder(this, channelId)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        .setSmallIcon(smallIcon)
        .apply { if (color != 0) setColor(color) }
        .setLargeIcon(largeIcon ?: largeIconRes.takeIf { it != 0 }?.let { BitmapFactory.decodeResource(resources, it) })
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .build()

private val notificationIds = AtomicInteger((System.currentTimeMillis() % 100000).toInt())

/** Posts [notification] under a new id, so it does not replace an earlier one. */
fun Context.sendNotification(notification: Notification) {
    NotificationManagerCompat.from(this).notify(notificationIds.incrementAndGet(), notification)
}
