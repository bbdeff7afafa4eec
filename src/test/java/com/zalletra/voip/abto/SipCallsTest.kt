/*
 * Drives incoming SIP calls through the phone screen three times. The first call is answered,
 * muted, put on speaker, sent a DTMF tone and hung up; the second is rejected; the caller ends the
 * third while it rings. Each call is checked through the SIP state subject and the call log,
 * running the main looper between steps.
 */
package com.zalletra.voip.abto

import android.media.RingtoneManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import com.zalletra.R
import com.zalletra.voip.VoipHelper
import com.zalletra.voip.VoipTestBase
import com.zalletra.voip.common.CallLogType
import com.zalletra.voip.common.CallState
import com.zalletra.voip.ui.CFNumberKeyboard
import com.zalletra.voip.ui.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** J27: calls through SIPManager on the SDK: incoming (ringing overlay, answer/reject), in-call controls, call log. */
class SipCallsTest : VoipTestBase() {

    @Test
    fun anIncomingCallRingsIsAnsweredAndControlledAndARejectedOneIsLoggedAsMissed() {
        // The device's ringtone, which the ringing screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), ShadowMediaPlayer.MediaInfo(1000, 0))
        // The voice settings must exist before the screen is built; after that, Idle means the
        // line is ready for a call.
        voiceSettings()
        val phone = Robolectric.buildActivity(PhoneActivity::class.java).setup()
        val decor = phone.get().window.decorView
        val sip = VoipHelper.sipVoipInterface
        awaitUi { sip.state.value as? CallState.Idle }

        // Reused for every call: delivers the call to the SDK, hands the screen the intent that
        // call would start, and waits for InRinging.
        fun ring() {
            assertTrue(sip.abto.deliverIncomingCall("\"Reception\" <sip:9@127.0.0.1>"))
            // The intent SIPManager starts (Robolectric records it on the app of the test that built SIPManager).
            phone.newIntent(PhoneActivity.incomingAbtoCallIntent(app, "\"Reception\" <sip:9@127.0.0.1>", sip.abto.activeCallId))
            awaitUi { sip.state.value as? CallState.InRinging }
        }
        ring()
        awaitUi { shown(decor, R.id.answer).singleOrNull() }.performClick()
        awaitUi { sip.state.value as? CallState.InConnected }
        awaitUi { shown(decor, R.id.mute).singleOrNull() }.performClick()
        shown(decor, R.id.speaker).single().performClick()
        assertTrue(sip.isMuted.value!! && sip.isOnSpeaker.value!!)
        val tones = mutableListOf<Char>()
        // The listener is set before the keypad opens, so the tone from the key press is caught.
        sip.abto.setToneReceivedListener { tones += it }
        shown(decor, R.id.keypad).single().performClick()
        val keys = awaitUi { shown(decor, R.id.in_call_keyboard).singleOrNull() as? CFNumberKeyboard }
        ((keys.getChildAt(1) as ViewGroup).getChildAt(1) as Button).performClick()
        awaitUi { tones.singleOrNull()?.takeIf { it == '5' } }
        shown(decor, R.id.hangup_action_fab).single().performClick()
        awaitUi { sip.state.value as? CallState.Idle }
        // The log names the caller by the display name in its SIP address.
        assertEquals(CallLogType.Incoming to "Reception", VoipHelper.phoneHelper.callLog.last().let { it.type to it.contact.formattedNumber })

        ring()
        // Rejecting the ringing call logs it as missed, not as incoming.
        awaitUi { shown(decor, R.id.reject).singleOrNull() }.performClick()
        awaitUi { VoipHelper.phoneHelper.callLog.last().takeIf { it.type == CallLogType.Missed } }

        // The caller hangs up while it rings: the ring stops with the call, not when the line falls idle.
        ring()
        sip.abto.hangUp()
        awaitUi { sip.state.value as? CallState.InDisconnected }
        // Runs pending main-thread work so the screen has reacted to the disconnect before the
        // ringtone is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(phone.get().ringtone!!.isPlaying)
    }
}
