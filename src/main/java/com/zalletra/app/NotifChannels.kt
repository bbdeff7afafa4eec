/*
 * Declares the app's two notification channels, registers one with the system on demand, and plays
 * a notification's sound and vibration by hand.
 */
package com.zalletra.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.carlosefonseca.common.CFApp

/** A channel of the app's notifications. */
sealed class NotifChannel(val id: String, val title: String, val importance: Int)

object ChatChannel : NotifChannel("CHAT", "Chat", NotificationManager.IMPORTANCE_HIGH)

object NotificationsChannel : NotifChannel("NOTIFS", "Notifications", NotificationManager.IMPORTANCE_DEFAULT)

internal fun createNotificationChannel(channel: NotifChannel) {
    /**
     * Channels exist only from Android O, so on older versions this does nothing and the channel's
     * importance is never applied.
     */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        CFApp.storedContext.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(channel.id, channel.title, channel.importance))
    }
}

/** Plays the default notification sound and a short vibration, as the notification would. */
internal fun Notification.playSoundAndVibration(context: Context) {
    // getRingtone can return null, for example when no default notification sound is set; then
    // nothing plays.
    RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
    val vibrator = context.getSystemService(Vibrator::class.java)
    // VibrationEffect needs Android O, so older devices get the sound alone; the one-shot lasts
    // 300 ms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator?.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
}
