/*
 * Robolectric tests for three areas: the PIN dialog that switches the app, the restaurant deeplink
 * that switches to a group's member, and local notifications. Every test starts from the seeded
 * replacement server with app 18937 set through clearAndSetNewPin. PIN tests type into the dialog
 * shown on a bare AppCompatActivity and press its positive button. Link and PIN outcomes are read
 * from the next started activity, polled with waitFor because the switch finishes asynchronously,
 * and from ConfigurationManager.applicationId. Notification tests read what the shadow
 * NotificationManager holds and the intents saved in each PendingIntent.
 */
package com.zalletra.app

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.carlosefonseca.common.CFApp
import com.zalletra.Pin
import com.zalletra.common.objects.AppStorage
import com.zalletra.content.ContentDetailActivity
import com.zalletra.deeplink.Chain
import com.zalletra.deeplink.DeeplinkResponse
import com.zalletra.deeplink.EntityIdAppId
import com.zalletra.deeplink.Tenant
import com.zalletra.escapeSpecialRegexCharacter
import com.zalletra.forms.FormFieldType
import com.zalletra.services.ConfigurationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Switching the app by PIN, the restaurant QR link and the local notifications. */
@RunWith(RobolectricTestRunner::class)
class PinDeeplinkNotifTest {

    @Before
    fun setUp() {
        startBackend()
        // App 18937 is the starting app. The wrong-PIN test checks that it is still the app
        // afterwards.
        BaseApp.clearAndSetNewPin(18937)
    }

    private fun enterPin(pin: String): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The dialog is built on this activity, so the activity gets an AppCompat theme before the
        // dialog is shown.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        Pin.showPinDialog(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        ((shadowOf(dialog).view as FrameLayout).getChildAt(0) as EditText).setText(pin)
        // Pressing the positive button submits the PIN. Any switch happens later, so callers poll
        // for its result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return activity
    }

    @Test
    fun aPinSwitchesTheAppAndTheSplashStartsAnew() {
        // PIN 4822 switches the app to 18938. The splash is started with delete_data set, so the
        // old app's data is cleared on its next start.
        val next = waitFor { shadowOf(enterPin("4822")).nextStartedActivity }
        assertEquals(SplashScreen::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("delete_data", false))
        assertEquals(18938, ConfigurationManager.applicationId)
    }

    @Test
    fun aWrongOrEmptyPinKeepsTheApp() {
        val activities = listOf(enterPin("9999"), enterPin(""))
        // Twenty rounds of one looper idle plus two 100 ms sleeps give about 4 s for any late
        // answer to start an activity. waitFor { Unit } returns right after its first idle.
        repeat(20) { waitFor { Unit }; Thread.sleep(100) }
        activities.forEach { assertNull(shadowOf(it).nextStartedActivity) }
        assertEquals(18937, ConfigurationManager.applicationId)
    }

    @Test
    fun aRestaurantLinkKeepsTheTableAndSwitchesToTheMembersGroup() {
        // The code T7MEMBER from the seed resolves to table 7, member entity 18938 and group app
        // 18939.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://link.appvendor.example/T7MEMBER"))
        val handler = Robolectric.buildActivity(DeeplinkHandler::class.java, link).setup().get()
        val next = waitFor { shadowOf(handler).nextStartedActivity }
        assertEquals(SplashScreen::class.java.name, next.component!!.className)
        // The app becomes the group's app 18939, while the chosen member entity 18938 is stored
        // for the splash to pick up.
        assertEquals(18939, ConfigurationManager.applicationId)
        val storage = AppStorage.getInstance(CFApp.getStoredContext())
        assertEquals("18938", storage.getAsString("deeplinkChosenEntity"))
        // The table number is stored under the simple class name of TABLE_NUMBER, read with a
        // second argument of 1.
        assertEquals("7", storage.getAsString(FormFieldType.TABLE_NUMBER::class.java.simpleName, 1))
    }

    /** The link service's answer, put into an Intent, comes back whole. */
    @Test
    fun aLinkAnswerTravelsInAnIntent() {
        val answer = DeeplinkResponse("T7MEMBER", "https://link.appvendor.example/T7MEMBER",
            Tenant("7", "Hotel Aurora", Chain("Aurora", EntityIdAppId(2, 18939)), EntityIdAppId(1, 18938)), """{"table": 7}""")
        val parcel = Parcel.obtain()
        // A round trip through a Parcel, as when the Intent crosses processes. The
        // DeeplinkResponse goes in as a Serializable extra.
        Intent().putExtra("answer", answer).writeToParcel(parcel, 0)
        // Reading starts where writing ended unless the position is reset to 0.
        parcel.setDataPosition(0)
        assertEquals(answer, Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("answer"))
    }

    /** A link format with regex signs in its text matches that text. */
    @Test
    fun aLinkFormatWithRegexSignsMatchesItsOwnText() {
        val text = "https://link.appvendor.example/menu[1]/{t}^\$1|2"
        // The text holds [ ] { } ^ $ and |. Once escaped and compiled, the pattern matches the
        // text literally.
        assertTrue(text.escapeSpecialRegexCharacter().toRegex().matches(text))
    }

    @Test
    fun notificationsGoToTheirChannelAndOpenTheirScreen() {
        val app = RuntimeEnvironment.getApplication()
        Notif.defaultNotif(app, "Your room is ready", null).display()
        // A second later, so that the two get request codes of their own.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        Notif.placeNotif(app, "Dinner at the terrace", "Tonight", 5).display()
        // Sorting on "title is not the app name" puts false first. So the default notification,
        // titled with app_name, lands in text and the place notification lands in place.
        val (text, place) = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .sortedBy { it.extras.getString(android.app.Notification.EXTRA_TITLE) != app.getString(com.zalletra.R.string.app_name) }

        // Default notifications go to the channel "NOTIFS".
        assertEquals("NOTIFS", text.channelId)
        val textIntent = shadowOf(text.contentIntent).savedIntent
        assertEquals(SplashScreen::class.java.name, textIntent.component!!.className)
        // The text is carried to the splash as the extra "txt".
        assertEquals("Your room is ready", textIntent.getStringExtra("txt"))
        // A place notification opens the content detail screen instead of the splash.
        assertEquals(ContentDetailActivity::class.java.name, shadowOf(place.contentIntent).savedIntent.component!!.className)
    }

    /** Two notifications built within the same second each open with their own text. */
    @Test
    fun twoNotificationsWithinASecondOpenWithTheirOwnText() {
        val app = RuntimeEnvironment.getApplication()
        Notif.defaultNotif(app, "Your room is ready", null).display()
        // Only 100 ms apart, well within one second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Notif.defaultNotif(app, "Breakfast is served", null).display()
        val texts = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { shadowOf(it.contentIntent).savedIntent.getStringExtra("txt") }
        // Both texts come back, so neither PendingIntent's extras were replaced by the other's.
        assertEquals(setOf("Your room is ready", "Breakfast is served"), texts.toSet())
    }
}
