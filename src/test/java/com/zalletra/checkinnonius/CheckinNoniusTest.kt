/*
 * Robolectric tests of the Nonius/hub check-in: the dialog flow through the hub, room checks on
 * saveCheckin, the Wi-Fi requirement, and stay validation with its timer. Tests configure the
 * repository with refreshConfig, using the seeded server under "nonius/" or the hub flag, then
 * wait for its state. checkInToRoom204 is the shared path to a stored check-in, and
 * frontDeskChecksOut changes the server's stay to simulate the desk. Timers from
 * activateStayValidation are cancelled at the end of the tests that start them.
 */
package com.zalletra.checkinnonius

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.view.View
import backend.ReplacementServer
import com.carlosefonseca.common.extensions.AppLifeCycle
import com.zalletra.R
import com.zalletra.app.t
import com.zalletra.ui.ZalleTraAlertActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import org.threeten.bp.OffsetDateTime
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/** J29: the Nonius/hub check-in dialog and the rules of the check-in it keeps. */
class CheckinNoniusTest : CheckinTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun hubCheckInShowsAWrongReservationsErrorThenListsTheStaysAndChecksInToTheChosenOne() {
        // The hub flag alone, with no Nonius URL.
        repo.refreshConfig(1, settings("authenticate_with_hub"))
        assertEquals(CheckinNoniusState.NoCheckin, awaitState())
        // Test.NEXT is the intent the dialog starts once check-in succeeds.
        val config = CheckinDialogConfig("door", Intent("test.NEXT"), R.drawable.icon_check_in, "Check-in", "Your reservation", "", "Continue")
        val dialog = Robolectric.buildActivity(CheckinNoniusDialogActivity::class.java, CheckinNoniusDialogActivity.intent(app, config)).setup().get()

        dialog.fill("Costa", "AUR-9999")
        // AUR-9999 matches no reservation, so the dialog shows retry, and the click returns it to
        // the form.
        awaitUi { dialog.findViewById<View>(R.id.retry_btn).takeIf { it.visibility == View.VISIBLE } }.performClick()
        dialog.fill("Costa", "AUR-1002")
        // AUR-1002 has two stays, so the dialog lists them instead of checking in at once.
        val stays = dialog.list()
        assertEquals(2, stays.adapter!!.itemCount)
        stays.row(1).findViewById<View>(R.id.ll_item_parent_layout).performClick()

        // The second stay is room 311.
        assertEquals("311", (awaitState() as CheckinNoniusState.CheckedIn).checkinData.room)
        assertEquals("test.NEXT", shadowOf(dialog).nextStartedActivity.action)
        assertTrue(dialog.isFinishing)
    }

    /** Checks in as Ana Marques (room 204) through the Nonius backend; returns once the user is stored. */
    private fun checkInToRoom204(): CheckinNoniusState.CheckedIn {
        loadEntityConfig()
        // The Nonius backend is the replacement server under the path "nonius/".
        repo.refreshConfig(1, settings("", ReplacementServer.start() + "nonius/"))
        assertEquals(CheckinNoniusState.NoCheckin, awaitState())
        val found = repo.checkIn("AUR-1001", "Marques", "204").blockingGet()
        // AUR-1001 has exactly one stay, so single() picks it.
        val checkedIn = repo.saveCheckin(found.stays!!.single(), found)
        // Returns only once the stored user has its room validated.
        await { userRepo.userObservable.blockingFirst().takeIf { it.roomValidated } }
        return checkedIn
    }

    private fun frontDeskChecksOut() = ReplacementServer.locked {
        // Marks the first stay as checked out, under the server's lock.
        ReplacementServer.table("checkinStays")[0].asJsonObject.addProperty("checkedOut", true)
    }

    @Test
    fun aStayOfAnotherRoomThanTheGuestGaveIsRefused() {
        repo.refreshConfig(1, settings("", ReplacementServer.start() + "nonius/"))
        awaitState()
        val found = repo.checkIn("AUR-1001", "Marques", "204").blockingGet()
        try {
            // The stay is in room 204 but the guest gave 310, so saveCheckin throws and the state
            // stays NoCheckin.
            repo.saveCheckin(found.stays!!.single(), found.copy(roomNumber = "310"))
            fail("checked in to another room")
        } catch (e: InvalidRoomInfoException) {
        }
        assertEquals(CheckinNoniusState.NoCheckin, awaitState())
    }

    @Test
    fun onAnotherWiFiThanTheConfiguredOneTheRequirementsWait() {
        // Location is on and the connected SSID is "Lobby".
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Lobby") })
        repo.refreshConfig(1, settings("backend_nonius_requires_wifi=HotelNet", ReplacementServer.start() + "nonius/"))
        // The configuration requires HotelNet, so the requirements are not met within 3 s and
        // blockingAwait returns false.
        assertFalse(repo.waitForRequirements.blockingAwait(3, TimeUnit.SECONDS))
    }

    @Test
    fun aNewCheckedInStateCancelsTheTimerOfTheLastOne() {
        repo.refreshConfig(1, settings("", ReplacementServer.start() + "nonius/"))
        awaitState()
        // With stay validation active, each CheckedIn state gets a checkout timer.
        repo.activateStayValidation(Intent("test.HOME"))
        val data = CheckinData(1, "Marques", "Ana Marques", null, "AUR-1001", "AUR-1001", "204", OffsetDateTime.now(), OffsetDateTime.now().plusDays(3), OffsetDateTime.now(), null, null, 1)
        repo.pushState(CheckinNoniusState.CheckedIn(data))
        val first = repo.stayValidationCheckoutTimer!!
        repo.pushState(CheckinNoniusState.CheckedIn(data.copy(room = "205")))
        try {
            // java.util.Timer throws IllegalStateException when a task is scheduled after cancel,
            // so reaching fail means the first timer was never cancelled.
            first.schedule(object : TimerTask() { override fun run() {} }, 0)
            fail("the first timer still runs")
        } catch (e: IllegalStateException) {
        }
        repo.cancelCheckoutScheduler()
    }

    @Test
    fun aCheckInIsTrustedForFiveHoursThenRevalidatedAndAStayEndedAtTheFrontDeskChecksTheGuestOut() {
        requireObjectBox()
        val checkedIn = checkInToRoom204()
        assertNotNull(checkedIn.checkinData.timestamp)
        frontDeskChecksOut()

        // Right after check-in, verifyRoom returns the same state even though the desk has checked
        // the stay out.
        assertEquals(checkedIn, repo.verifyRoom().timeout(60, TimeUnit.SECONDS).blockingGet())

        // A timestamp 6 hours old forces the check against the server.
        repo.pushState(CheckinNoniusState.CheckedIn(checkedIn.checkinData.copy(timestamp = OffsetDateTime.now().minusHours(6))))
        // The server reports the stay checked out, so verifyRoom ends with one error and the state
        // drops to NoCheckin.
        assertEquals(1, repo.verifyRoom().test().awaitDone(60, TimeUnit.SECONDS).errorCount())
        await { repo.state.blockingFirst().takeIf { it == CheckinNoniusState.NoCheckin } }
    }

    @Test
    fun onTheCheckoutDayAStayTheBackendNoLongerKnowsIsCheckedOutWithTheAlertOverHome() {
        requireObjectBox()
        // A departure of 0 days makes today the checkout day.
        ReplacementServer.table("checkinStays")[0].asJsonObject.addProperty("departureInDays", 0)
        checkInToRoom204()
        frontDeskChecksOut()

        repo.activateStayValidation(Intent("test.HOME"))
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val started = mutableListOf<Intent>()
        // Each pass resumes the screen through AppLifeCycle and collects any started intent, until
        // two have been collected.
        await { AppLifeCycle.onActivityResumed(screen); shadowOf(app).nextStartedActivity?.let { started += it }; started.takeIf { it.size == 2 } }

        // Home and the alert both start, in no fixed order, so they are compared as a set.
        assertEquals(setOf("test.HOME", ZalleTraAlertActivity::class.java.name), started.map { it.action ?: it.component!!.className }.toSet())
        assertEquals(CheckinNoniusState.NoCheckin, await { repo.state.blockingFirst().takeIf { it == CheckinNoniusState.NoCheckin } })
        repo.cancelCheckoutScheduler()
    }
}
