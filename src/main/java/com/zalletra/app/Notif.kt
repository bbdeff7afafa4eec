/*
 * Builds and posts Android notifications whose tap opens the splash screen, the chat, a request,
 * or a content detail screen. The companion's factory methods set the channel and tap intent and
 * may first start a repository refresh through Koin. Each Notif holds its message, title, large
 * icon and intent until display() or displayFake() builds it. The tap intent becomes a
 * PendingIntent only once and is then cached, so any change to `intent` must happen before the
 * first build.
 */
package com.zalletra.app

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.buildNotification
import com.carlosefonseca.common.extensions.sendNotification
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.extensions.subscribeLogs
import com.zalletra.R
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.eventnotifications.EventNotificationsRepository
import com.zalletra.guest.INotificationDisplayer
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.requests.RequestsRepository
import org.koin.standalone.StandAloneContext

@Suppress("TooManyFunctions")
class Notif private constructor(
    private val context: Context,
    private var channelId: String,
    private val message: String
) {
    // Init variables:
    private var bitmap: Bitmap? = null
    private var title: String? = null
    /**
     * Cached on the first build and reused after that, so each later build and display of this
     * instance taps through to the same intent.
     */
    private var pendingIntent: PendingIntent? = null
    /**
     * Read only once, when the PendingIntent is first made, and cleared right after; if it is
     * still null then, the default splash intent carrying the message is used.
     */
    private var intent: Intent? = null
    private var color: Int? = null
    private var smallIcon: Int? = null

    constructor(
        context: Context,
        channelId: String,
        message: String,
        title: String? = defaultTitle(context),
        bitmap: Bitmap = defaultBitmap(context),
        intent: Intent = defaultIntent(context, message)
    ) : this(context, channelId, message) {
        // Defaults for bitmap and intent are worked out at the call site, so the launcher icon is
        // decoded and a splash intent is made even when a factory replaces the intent afterwards.
        this.bitmap = bitmap
        this.intent = intent
        // Callers can pass null on purpose, which skips the default argument, so null is mapped to
        // the app name here as well.
        this.title = title ?: defaultTitle(context)
    }

    companion object {
        private val TAG: String = Notif::class.java.simpleName

        /**
         * Runs once, when the companion is first used by any factory or by TAG; it reads
         * CFApp.storedContext, so that must be set before any Notif is made.
         */
        init {
            // Notification channels exist only from Android O, so older versions skip both the
            // delete and the create.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    (CFApp.storedContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .deleteNotificationChannel("BACKGROUNDSERVICE")
                } catch (e: Exception) {
                    // Removing the old channel is best-effort.
                }
                // Both channels are made before any factory can use them, because the factories
                // are reached only through this companion.
                createNotificationChannel(ChatChannel)
                createNotificationChannel(NotificationsChannel)
            }
        }

        fun defaultTitle(context: Context): String = context.getString(R.string.app_name)

        /**
         * Carries the server request id along with open=request, so the splash screen can route to
         * that request; requestNotif sends open=request without an id.
         */
        private fun intentForRequest(context: Context, requestId: Long): Intent = Intent(context, SplashScreen::class.java)
            .putExtras(Bundle().apply {
                putLong("requestid", requestId)
                putString("open", "request")
            })

        // region Factories.

        /**
         * Creates a default notification that opens the app when tapped. Can be used from anywhere.
         */
        fun defaultNotif(
            context: Context,
            message: String,
            title: String?
        ) = Notif(context, NotificationsChannel.id, message, title)

        fun requestNotesNotif(
            context: Context,
            message: String,
            title: String?,
            requestServerId: Long
        ): Notif {
            // The refresh only starts here and is not awaited, so the notification is returned and
            // shown while the fetch runs; the result goes only to the log.
            StandAloneContext.getKoin().koinContext.get<RequestsRepository>().fetchLatest()
                .subscribeLogs(TAG, "requestNotesNotif: Refresh Requests")
            return Notif(
                context = context,
                channelId = NotificationsChannel.id,
                message = message,
                title = title ?: defaultTitle(context),
                intent = intentForRequest(context, requestServerId)
            )
        }

        fun syncEventsNotif(
            context: Context,
            message: String,
            title: String?
        ): Notif {
            // The sync is started before the notification is built, and nothing is awaited.
            StandAloneContext.getKoin().koinContext.get<EventNotificationsRepository>().syncStayEvents()
            return Notif(context, NotificationsChannel.id, message, title ?: defaultTitle(context))
        }

        fun requestNotif(
            context: Context,
            message: String,
            title: String?,
            requestServerId: Long
        ): Notif {
            StandAloneContext.getKoin().koinContext.get<RequestsRepository>()
                .refreshRequestByServerId(requestServerId)
                .subscribeLogs(TAG, "requestNotif: Refresh Request $requestServerId")
            return Notif(
                context = context,
                channelId = NotificationsChannel.id,
                message = message,
                title = title ?: defaultTitle(context),
                intent = Intent(context, SplashScreen::class.java).putExtra("open", "request")
            )
        }

        /**
         * Creates a notification that opens the chat when tapped, or null when the chat has a high priority refresh.
         */
        fun conciergeNotif(
            context: Context,
            message: String,
            title: String?
        ): Notif? {
            val repository = StandAloneContext.getKoin().koinContext.get<ChatRepository>()
            // Errors from the refresh are logged under ConciergeNotif and never reach the caller.
            repository.refresh().subscribeErrors("ConciergeNotif", "Refresh Chat")

            // The flag is read right after the refresh starts, so its value comes from before that
            // refresh ends; a null result means the caller shows nothing.
            return if (repository.getHighPriorityRefresh()) {
                null
            } else {
                Notif(
                    context, channelId = ChatChannel.id, message = message, title = title,
                    intent = Intent(context, SplashScreen::class.java).putExtra("open", "chat")
                )
            }
        }

        /**
         * Creates a default notification that opens the ContentDetailActivity with the Event when tapped. Can be used from anywhere.
         */
        fun eventNotif(
            context: Context,
            message: String,
            title: String?,
            pointId: Long
        ): Notif {
            // The intent is swapped after construction but before any build, which is the only
            // window in which it still counts.
            val notif = Notif(context, NotificationsChannel.id, message, title)
            // toInt() keeps only the low 32 bits of the id; for example, 4294967297L becomes 1.
            notif.intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).eventId(pointId.toInt()).build()
            return notif
        }

        /**
         * Creates a default notification that opens the ContentDetailActivity with the Place when tapped. Can be used from anywhere.
         */
        fun placeNotif(
            context: Context,
            message: String,
            title: String?,
            pointId: Long
        ): Notif {
            val notif = Notif(context, NotificationsChannel.id, message, title)
            notif.intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).pointId(pointId.toInt()).build()
            return notif
        }


        /**
         * Creates a default notification that opens the ContentDetailActivity with the collection when tapped. Can be used from anywhere.
         */
        fun collectionNotif(
            context: Context,
            message: String,
            title: String?,
            collectionId: Long
        ): Notif {
            val notif = Notif(context, NotificationsChannel.id, message, title)
            notif.intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).collection(collectionId.toInt()).build()
            return notif
        }

        // endregion

        private fun defaultBitmap(context: Context) = BitmapFactory.decodeResource(context.resources, defaultLargeIconRes())
        /**
         * CLEAR_TOP with NEW_TASK lets the intent start from a non-activity context and reuse an
         * existing splash screen; the message travels in the "txt" extra when it is not null.
         */
        private fun defaultIntent(context: Context, message: String?) = Intent(context, SplashScreen::class.java).also { intent ->
            message?.let { intent.putExtra("txt", message) }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        private fun defaultLargeIconRes(): Int = R.mipmap.launcher_icon

        private fun defaultSmallIcon(): Int = R.mipmap.launcher_icon
    }

    private fun defaultColor(): Int = 0

    // region Action methods.
    fun display() = context.sendNotification(createNotification())

    /**
     * createNotification() also makes and caches the PendingIntent, so the call below gets the
     * same one back and the shown item and the built notification tap to the same place.
     */
    fun displayFake() {
        val notification = createNotification()
        // The notification is handed to the injected displayer instead of the system tray, with
        // null in the fourth argument; only the sound and vibration come from the built
        // notification.
        StandAloneContext.getKoin().koinContext.get<INotificationDisplayer>()
            .show(context, title, message, null, getOrCreatePendingIntent())
        notification.playSoundAndVibration(context)
    }


    private fun getOrCreatePendingIntent(): PendingIntent {
        // Once a PendingIntent exists, every later call returns it, whatever `intent` holds by
        // then.
        pendingIntent?.let { return@getOrCreatePendingIntent it }

        // The request code is uptime in milliseconds, so each notification gets a PendingIntent of
        // its own; two built within the same millisecond share one, which then takes the later
        // extras.
        val requestCode = SystemClock.uptimeMillis().toInt()
        // FLAG_UPDATE_CURRENT puts the newest extras on a PendingIntent that shares the same
        // request code and intent, and FLAG_IMMUTABLE keeps other apps from changing them.
        pendingIntent = PendingIntent.getActivity(
            context, requestCode, intent ?: defaultIntent(context, message), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        intent = null
        return pendingIntent!!
    }

    /**
     * Each field that was never set is filled with its default at build time, so a Notif made only
     * through the private constructor still gets a title, icons, a color and a tap intent.
     */
    private fun createNotification() = context.buildNotification(
            message, title ?: defaultTitle(context),
            smallIcon = smallIcon ?: defaultSmallIcon(),
            color = color ?: defaultColor(),
            largeIcon = bitmap ?: defaultBitmap(context),
            pendingIntent = getOrCreatePendingIntent(),
            channelId = channelId
    )
    // endregion
}
