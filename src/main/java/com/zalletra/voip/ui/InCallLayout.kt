/*
 * Builds the in-call overlay for the PhoneActivity, which it finds by walking the ContextWrapper
 * base contexts from the view's context; first() throws when none is a PhoneActivity. Button
 * clicks go to the VoIP interface, and its mute and speaker state flows back as the buttons'
 * selected state. Keypad digits are sent as DTMF only while the call is connected. One stream of
 * connected and not-connected changes starts and stops both the chronometer and the allowance
 * countdown.
 */
package com.zalletra.voip.ui

import android.content.ContextWrapper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.TextView
import androidx.core.view.isVisible
import com.zalletra.R
import com.zalletra.util.subscribe
import com.zalletra.util.subscribeOnUI
import com.zalletra.voip.common.AppTranslationKeys
import com.zalletra.voip.common.CallState
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.withLatestFrom
import pt.beware.common.Localization

/**
 * Adds the in-call screen to the phone activity, hidden until a call can be hung up: hang-up, mute,
 * speaker and the keypad that sends DTMF digits, the call timer and the remaining call time. The
 * call allowance counts down while a call is connected, for the calls that show the timer.
 */
internal fun ViewGroup.createInCallLayout(): ViewGroup = with(generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<PhoneActivity>().first()) {
    // Inflated against the receiver only for layout params. addContentView then lays it over the
    // activity's whole content.
    val layout = layoutInflater.inflate(R.layout.phone_activity_in_call_screen, this@createInCallLayout, false) as ViewGroup
    layout.visibility = View.GONE
    addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    layout.findViewById<Button>(R.id.reject).visibility = View.GONE
    layout.findViewById<Button>(R.id.answer).visibility = View.GONE
    // voipInterface must be set before this runs, and callState must be too, because !! throws on
    // null.
    val sdk = voipInterface!!
    val mute = layout.findViewById<Button>(R.id.mute)
    val speaker = layout.findViewById<Button>(R.id.speaker)
    val keyboard = layout.findViewById<CFNumberKeyboard>(R.id.in_call_keyboard)
    val chronometer = layout.findViewById<Chronometer>(R.id.chronometer)

    layout.findViewById<Button>(R.id.hangup_action_fab).clicks().whenDisconnectable()
        .subscribe("${PhoneActivity.TAG}.hangup") { it.disconnect() }.bind()
    mute.clicks().subscribe("${PhoneActivity.TAG}.mute") { sdk.toggleMute() }.bind()
    speaker.clicks().subscribe("${PhoneActivity.TAG}.speaker") { sdk.toggleSpeaker() }.bind()
    layout.findViewById<Button>(R.id.keypad).clicks()
        .subscribe("${PhoneActivity.TAG}.keypad") { inCallKeyboardVisible.onNext(inCallKeyboardVisible.value != true) }.bind()
    sdk.isMuted.subscribeOnUI("${PhoneActivity.TAG}.isMuted") { mute.isSelected = it }.bind()
    sdk.isOnSpeaker.subscribeOnUI("${PhoneActivity.TAG}.isOnSpeaker") { speaker.isSelected = it }.bind()
    inCallKeyboardVisible.subscribeOnUI("${PhoneActivity.TAG}.keyboard") { keyboard.isVisible = it }.bind()
    // withLatestFrom drops digits typed before callState has emitted. Digits typed in any state
    // other than Connected are ignored.
    keyboard.subject.withLatestFrom(callState!!) { digit, state -> digit to state }
        .subscribe("${PhoneActivity.TAG}.dtmf") { (digit, state) -> (state as? CallState.Connected)?.sendDigits(digit.toString()) }.bind()
    timeRemainingObs.subscribeOnUI("${PhoneActivity.TAG}.inCallTimeRemaining") {
        // The "%time%" placeholder is matched case-sensitively.
        layout.findViewById<TextView>(R.id.in_call_time_remaining).text =
            Localization.tf(AppTranslationKeys.REMAINING_CALL_TIME_VALUE).replace("%time%", it.formattedRemainingCallTime, false)
    }.bind()
    // distinctUntilChanged keeps repeated Connected states from resetting the timer. A first
    // non-connected value still runs the stop branch.
    callState!!.map { it is CallState.Connected }.distinctUntilChanged().subscribeOnUI("${PhoneActivity.TAG}.countdown") { connected ->
        if (connected) {
            // Setting base to now makes the chronometer count from zero at connection.
            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.start()
            // The timer flag is read once, at connection, so null or false means no countdown for
            // this call. stopCountdown runs on every disconnect whatever the flag.
            if (shouldShowInCallTimer.value == true) phoneHelper.startCountdown()
        } else {
            chronometer.stop()
            phoneHelper.stopCountdown()
        }
    }.bind()
    layout
}
