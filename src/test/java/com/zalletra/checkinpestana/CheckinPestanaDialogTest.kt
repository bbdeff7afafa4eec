/*
 * Drives the Pestana check-in dialog end to end under Robolectric, on top of the check-in modules
 * and popup helpers of CheckinTestBase. Each test first refreshes the Pestana repository with a
 * config carrying the pestana_checkin line and waits for the check-in state. It then builds the
 * dialog activity and fills its popups in field order. The tests check guest naming in the list,
 * what the replacement server stores, the resulting CheckedIn room, and that a recreated dialog
 * restores one fragment.
 */
package com.zalletra.checkinpestana

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.ReplacementServer
import com.google.gson.JsonObject
import com.zalletra.R
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.CheckinTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** J30: the Pestana check-in dialog finds the reservation, the guest list is edited and pre-checked in. */
class CheckinPestanaDialogTest : CheckinTestBase() {

    private fun dialog(): ActivityController<CheckinPestanaDialogActivity> {
        // The refresh must complete and awaitState must return before the activity is built, so
        // the dialog starts with its configuration and first state already known.
        get<CheckinPestanaRepositoryInterface>().refreshConfig(settings("pestana_checkin\nPESID=PES-LIS")).blockingAwait()
        awaitState()
        // The intent action "test.NEXT" is what the first test reads back from the next started
        // activity after the pre-check-in.
        val config = CheckinDialogConfig("phone", Intent("test.NEXT"), R.drawable.icon_check_in, "Check-in", "Your reservation", "", "Continue")
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(CheckinPestanaDialogActivity::class.java, CheckinPestanaDialogActivity.intent(app, config)).setup()
    }

    @Test
    fun theEmptyGuestOfTheReservationIsNamedThenTheGuestsArePreCheckedIn() {
        val dialog = dialog().get()

        // These values must match a reservation in the replacement server's pestanaReservations
        // table, because the next step expects its guest list.
        dialog.fill("Marques", "PP-4455")
        val guests = dialog.list()
        // Rows are counted among laid-out children, so row(1) exists only because list() measures
        // the list at 1080x1920 first.
        assertEquals(t("new_guest"), guests.row(1).findViewById<TextView>(R.id.guest_name).text.toString())
        guests.row(1).findViewById<View>(R.id.ll_item_parent_layout).performClick()
        // The guest form takes the first name, then the last name, as the "Rita Marques" row and
        // the stored firstname show.
        dialog.fill("Rita", "Marques")
        assertEquals("Rita Marques", dialog.list().row(1).findViewById<TextView>(R.id.guest_name).text.toString())
        dialog.findViewById<View>(R.id.positive_btn).performClick()

        assertEquals("test.NEXT", awaitUi { shadowOf(dialog).nextStartedActivity }.action)
        assertEquals("204", (awaitState() as CheckinNoniusState.CheckedIn).checkinData.room)
        // The test expects row 1 of the list and guests[1] of the stored reservation to be the
        // same guest.
        val stored = ReplacementServer.table("pestanaReservations")[0].asJsonObject.getAsJsonArray("guests")[1].asJsonObject
        assertEquals("Rita", stored["firstname"].asString)
    }

    @Test
    fun ofTwoEmptyGuestsTheTappedOneIsNamed() {
        // Appending an empty object before the dialog is built gives the reservation a second
        // unnamed guest, shown as row 2.
        ReplacementServer.table("pestanaReservations")[0].asJsonObject.getAsJsonArray("guests").add(JsonObject())
        val dialog = dialog().get()

        dialog.fill("Marques", "PP-4455")
        // Only the tapped row 2 is named; row 1 must keep the new_guest label.
        dialog.list().row(2).findViewById<View>(R.id.ll_item_parent_layout).performClick()
        dialog.fill("Rui", "Marques")
        val guests = dialog.list()
        assertEquals(t("new_guest"), guests.row(1).findViewById<TextView>(R.id.guest_name).text.toString())
        assertEquals("Rui Marques", guests.row(2).findViewById<TextView>(R.id.guest_name).text.toString())
    }

    /** Recreated with its saved state (a rotation), the dialog shows the one fragment it restores. */
    @Test
    fun aRecreatedDialogShowsOneCheckIn() {
        // recreate() destroys and rebuilds the activity with its saved state, as a rotation does;
        // only CheckinPestanaDialogFragment instances are counted.
        val dialog = dialog().recreate().get()
        assertEquals(1, dialog.supportFragmentManager.fragments.count { it is CheckinPestanaDialogFragment })
    }
}
