/*
 * Follows the Home phone shortcut as the VoIP state moves from NoCheckin to Ready. Before
 * check-in, the shortcut opens the check-in dialog with the phone screen queued after it; once
 * ready, it opens the phone screen directly.
 */
package com.zalletra.voip

import android.app.Activity
import android.view.View
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusDialogActivity
import com.zalletra.plugins.VOIPIntegration
import com.zalletra.voip.ui.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J25: the VoIP status behind the Home phone shortcut, its set-up flow and the config refresh. */
class VoipStatusTest : VoipTestBase() {

    @Test
    fun theShortcutLeadsToCheckInFirstAndToThePhoneOnceCheckedInWithVoiceSettings() {
        val voip: VOIPIntegration = get()
        val manager: VoipManager = get()
        // Subscribed before the refresh so that every shortcut emission is recorded; later steps
        // read the latest one.
        val shortcuts = voip.shortcutObservable.test()
        voip.refreshConfig(entitySettings()).blockingAwait()

        awaitUi { manager.stateValue.takeIf { it == VoipStatus.NoCheckin } }
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The shortcut is clicked through its listener, and the activity it starts is recorded on
        // the plain host activity.
        shortcuts.values().last().value!!.clickListener!!(View(home))
        val dialog = awaitUi { shadowOf(home).nextStartedActivity }
        assertEquals(CheckinNoniusDialogActivity::class.java.name, dialog.component!!.className)
        val next = dialog.getParcelableExtra<CheckinDialogConfig>("config")!!.next!!
        assertEquals(PhoneActivity::class.java.name, next.component!!.className)

        // The state reaches Ready only after both check-in and the stay's voice settings are in
        // place.
        checkedIn()
        voiceSettings()
        awaitUi { manager.stateValue.takeIf { it == VoipStatus.Ready } }
        val phone = shortcuts.values().last().value!!
        assertEquals(PhoneActivity::class.java.name, phone.destination!!.component!!.className)
    }
}
