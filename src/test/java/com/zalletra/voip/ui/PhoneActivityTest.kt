/*
 * Exercises the phone screen end to end: dialling an extension from the keypad, redialling it from
 * the log tab, switching VoIP off and on, and a rotation while VoIP is off. A second test binds
 * one call-log row twice to check that the second entry's layout replaces the first's. Progress is
 * judged from the SIP state subject and the status indicator's text, running the main looper while
 * waiting.
 */
package com.zalletra.voip.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTabHost
import androidx.recyclerview.widget.RecyclerView
import com.eea.toggle.widget.LabeledSwitch
import com.zalletra.R
import com.zalletra.voip.VoipHelper
import com.zalletra.voip.VoipTestBase
import com.zalletra.voip.common.CallLogType
import com.zalletra.voip.common.CallState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** J26: the phone screen's tabs, keypad dialler, status, VoIP switch and call log with redial. */
class PhoneActivityTest : VoipTestBase() {

    @Test
    fun theKeypadDialsAnExtensionTheLogRedialsItAndTheSwitchUnregisters() {
        voiceSettings()
        val phone = Robolectric.buildActivity(PhoneActivity::class.java).setup()
        val activity = phone.get()
        val sip = VoipHelper.sipVoipInterface
        // The tab host is the view of the fragment in the content container, so it appears only
        // once that fragment is attached.
        val tabs = awaitUi { activity.supportFragmentManager.findFragmentById(com.zalletra.voip.R.id.content)?.view as? FragmentTabHost }
        assertEquals(listOf("Keypad", "Logs"), (0 until tabs.tabWidget.tabCount).map { tabs.tabWidget.getChildTabViewAt(it).findViewById<TextView>(android.R.id.title).text.toString() })
        // CONNECTED together with Idle means the extension has registered and a call can start.
        awaitUi { activity.findViewById<TextView>(R.id.voipstatusindicator)?.takeIf { it.text == "CONNECTED" } }
        awaitUi { sip.state.value as? CallState.Idle }

        activity.findViewById<TextView>(R.id.phone_number).text = "201"
        // The answer button places a call to the number typed in the field.
        activity.findViewById<Button>(R.id.btAnswer).performClick()
        awaitUi { sip.state.value as? CallState.OutConnected }
        awaitUi { shown(activity.window.decorView, R.id.hangup_action_fab).singleOrNull() }.performClick()
        awaitUi { sip.state.value as? CallState.Idle }
        // Hanging up writes an outgoing entry, named by the digits dialled.
        val entry = VoipHelper.phoneHelper.callLog.last()
        assertEquals(CallLogType.Outgoing to "201", entry.type to entry.contact.formattedNumber)

        tabs.currentTab = 1
        // Waits for row 0 of the log list to be laid out; tapping it asks whether to redial, and
        // the dialog's positive button confirms.
        val row = awaitUi { (shown(activity.window.decorView, R.id.rvList).singleOrNull() as? RecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView }
        row.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUi { sip.state.value as? CallState.OutConnected }
        awaitUi { shown(activity.window.decorView, R.id.hangup_action_fab).singleOrNull() }.performClick()
        awaitUi { sip.state.value as? CallState.Idle }

        tabs.currentTab = 0
        // Back on the keypad tab the switch is visible again: one tap unregisters (DisabledByUser,
        // DISCONNECTED) and the next registers again (Idle).
        val switch = awaitUi { activity.findViewById<LabeledSwitch>(R.id.voipswitch) }
        switch.performClick()
        awaitUi { sip.state.value as? CallState.DisabledByUser }
        awaitUi { activity.findViewById<TextView>(R.id.voipstatusindicator)?.takeIf { it.text == "DISCONNECTED" } }
        activity.findViewById<LabeledSwitch>(R.id.voipswitch).performClick()
        awaitUi { sip.state.value as? CallState.Idle }

        // VoIP turned off, then a rotation: the screen comes back, the old one lets go of its receiver
        // and its call-state subscription, and the new switch, off as the choice is, turns VoIP on at
        // the first tap.
        activity.findViewById<LabeledSwitch>(R.id.voipswitch).performClick()
        awaitUi { sip.state.value as? CallState.DisabledByUser }
        // Counts the app-level receivers listening for finish_activity; recreating the screen must
        // leave this count unchanged, so the old screen must unregister its own receiver.
        fun receivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction("finish_activity") }
        val registered = receivers()
        phone.recreate()
        assertEquals(registered, receivers())
        val again = phone.get()
        awaitUi { again.findViewById<TextView>(R.id.voipstatusindicator)?.takeIf { it.text == "DISCONNECTED" } }
        again.findViewById<LabeledSwitch>(R.id.voipswitch).performClick()
        awaitUi { again.findViewById<TextView>(R.id.voipstatusindicator)?.takeIf { it.text == "CONNECTED" } }
        again.findViewById<TextView>(R.id.phone_number).text = "201"
        again.findViewById<Button>(R.id.btAnswer).performClick()
        awaitUi { sip.state.value as? CallState.OutConnected }
        shadowOf(Looper.getMainLooper()).idle()
        // The old activity's window must not be marked keep-screen-on by the new call, which shows
        // it no longer follows the call state.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        awaitUi { shown(again.window.decorView, R.id.hangup_action_fab).singleOrNull() }.performClick()
        awaitUi { sip.state.value as? CallState.Idle }
    }

    @Test
    fun aReusedLogRowShowsTheInfoOfItsNewEntry() {
        // A row bound first without info and then rebound with info must show the info and let the
        // number's height wrap its content again.
        val row = CallLogCell(LayoutInflater.from(app).inflate(R.layout.call_log_row, FrameLayout(app), false))
        row.bind("201")
        row.bind("+351 912 345 678", info = "Portugal")
        assertEquals(View.VISIBLE to ViewGroup.LayoutParams.WRAP_CONTENT, row.info.visibility to row.number.layoutParams.height)
    }
}
