/*
 * Runs a dialing keypad whose mode comes from the SIP settings: Internal when the VoIP config is
 * Enabled, otherwise GP. onViewCreated runs setup in a fixed order: configure sets the mode, the
 * shared answer-click stream and the switch listener, and the mode-specific setup methods then
 * read both. Text typed into the active field flows as Rx streams into validation, the description
 * label and backspace visibility. Answer clicks are paired with the latest text to dial, and every
 * subscription is handed to bind.
 */
package com.zalletra.voip.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.subscribeLogs
import com.carlosefonseca.common.utils.Log
import com.eea.toggle.interfaces.OnToggledListener
import com.eea.toggle.model.ToggleableView
import com.eea.toggle.widget.LabeledSwitch
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.zalletra.R
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.common.objects.AppStorage
import com.zalletra.util.subscribe
import com.zalletra.util.subscribeOnUI
import com.zalletra.voip.GuestPreferences
import com.zalletra.voip.PhoneHelper
import com.zalletra.voip.VoipHelper
import com.zalletra.voip.common.AppTranslationKeys
import com.zalletra.voip.common.CallState
import com.zalletra.voip.common.ContactNumber
import com.zalletra.voip.common.ContactType
import com.zalletra.voip.common.VoipConfig
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.longClicks
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import org.apache.commons.lang3.StringUtils
import pt.beware.common.Localization

/**
 * Uses phoneHelper, voipInterface, phoneActivity, bind and whenIdle, none of which are declared in
 * this class.
 */
class PhoneKeypadFragment : BaseCallFragment() {

    /**
     * Set in configure; reading it earlier throws UninitializedPropertyAccessException. The click
     * filters read it at click time, not at setup.
     */
    private lateinit var mode: PhoneMode
    /**
     * Shared so that the GP and Internal setups subscribe to one click source. The !! in both
     * setups requires configure to have run first.
     */
    private var callClickObs: Observable<Unit>? = null
    /**
     * Reset to null in configure; in non-GP modes applyMode shows it as the description.
     */
    private var country: String? = null
    private var userName: String? = null
    /**
     * Holds the latest validator result, with a null value counted as false; applyMode shows
     * userName only while it is true.
     */
    private var validNumberGP = false
    /**
     * True only for lengths 2 to 6, so "12" gives true and "1234567" gives false.
     */
    private var validNumberInternal = true
    /**
     * Evaluated when the fragment is constructed; its "%time%" placeholder is filled in
     * configureCallTime.
     */
    private val callTimeLabel: String = Localization.tf(AppTranslationKeys.REMAINING_CALL_TIME_VALUE)
    /**
     * Starts true so that a toggle fired by configureLayout's sync is swallowed rather than taken
     * as a user choice.
     */
    private var userChoiceLock = true



    /**
     * Matched by type in configureGPPhone; InvalidDestinationException clears the description, and
     * TryingToCallSelfException shows a localized message.
     */
    class InvalidDestinationException : Exception("Invalid destination")
    class TryingToCallSelfException : Exception("Don't call yourself")

    /**
     * Restores the GP field after an edit broke the "ZalleTraPhone" plus up to four digits shape,
     * e.g. "ZalleTraPhone12345" becomes "ZalleTraPhone1234".
     */
    private fun fixNumber(): CharSequence {
        val text = requireView().findViewById<TextView>(R.id.gp_number).text
        /**
         * Anything longer than the prefix "ZalleTraPhone" has at least one digit after it.
         * Dropping only the last character keeps a valid prefix-and-digits string;
         * otherwise the field is reset to the bare prefix.
         */
        return if (text.length > prefix.length) {
            text.subSequence(0, text.length - 1)
        } else
            prefix
    }

    /**
     * attachToRoot is false because the fragment's container attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.phone_keypad_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configure must come first: the later methods read mode and callClickObs. applyMode comes
        // last because it depends on validNumberGP, userName and country.
        configure()
        configureLayout()
        configureGPPhone()
        configureInternalPhone()
        configureCallTime()
        applyMode()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Persists the shared AppStorage each time the view is torn down.
        AppStorage.getInstance(CFApp.storedContext).save()
    }

    private fun applyMode() {
        val answerBt = requireView().findViewById<Button>(R.id.btAnswer)
        // The button starts disabled; only the call-state subscription in configureLayout enables
        // it.
        answerBt.isEnabled = false
        if (mode == PhoneMode.GP) {
            // activeTextView reads this same keyboard property back, so backspace and clear act on
            // whichever field is assigned here.
            requireView().findViewById<CFNumberKeyboard>(R.id.keyboard).textView = requireView().findViewById(R.id.gp_number)
            requireView().findViewById<TextView>(R.id.phone_number).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.gp_number).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_description).text = if (validNumberGP) userName else ""
        } else { // External & Internal
            requireView().findViewById<CFNumberKeyboard>(R.id.keyboard).textView = requireView().findViewById(R.id.phone_number)
            requireView().findViewById<TextView>(R.id.gp_number).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.phone_number).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_description).text = country
        }
    }

    @SuppressLint("CheckResult")
    private fun configure() {
        // Any VoipConfig other than Enabled falls through to GP.
        mode = if (phoneHelper.sipSettings.value is VoipConfig.Enabled) PhoneMode.Internal
        else PhoneMode.GP
        // share() multicasts a single click listener to every subscriber instead of registering
        // one per subscription.
        callClickObs = requireView().findViewById<Button>(R.id.btAnswer).clicks().share()
        country = null
        userName = null


        // StringUtils.substring with end -1 drops the last character, and an empty string stays
        // empty. For example, "123" becomes "12".
        val backspacedNumber = requireView().findViewById<ImageButton>(R.id.backspace).clicks()
                .map { activeTextView()?.text.toString().trim() }
                .map { stringNumber ->
                    when (mode) {
                        // In GP mode the prefix is never trimmed: "ZalleTraPhone" stays
                        // as is, and "ZalleTraPhone12" becomes "ZalleTraPhone1".
                        PhoneMode.GP -> if (stringNumber.length > prefix.length) StringUtils.substring(stringNumber, 0, -1).trim() else stringNumber
                        PhoneMode.External, PhoneMode.Internal -> StringUtils.substring(stringNumber, 0, -1).trim()
                    }
                }

        bind(backspacedNumber.subscribe("${TAG}.backspace1") {
            activeTextView()?.text = it
        })

        // A long press on backspace clears the field: GP keeps the bare prefix, and the other
        // modes become empty.
        val clearedNumber = requireView().findViewById<ImageButton>(R.id.backspace).longClicks()
                .map { activeTextView()?.text.toString().trim() }
                .map { _ ->
                    when (mode) {
                        PhoneMode.GP -> prefix
                        PhoneMode.External, PhoneMode.Internal -> ""
                    }
                }

        bind(clearedNumber.subscribe("${TAG}.backspace2") {
            activeTextView()?.text = it
        })

        requireView().findViewById<LabeledSwitch>(R.id.voipswitch).setOnToggledListener(object : OnToggledListener {

            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                Log.d("VoipTrack", "userVoipChoice=$isOn")
                // The toggle event of configureLayout's own sync is swallowed and only unlocks;
                // later toggles are treated as user choices and pushed to the helper, the shared
                // state and the stored action.
                if (!userChoiceLock) {
                    phoneHelper.userVoipChoice.onNext(isOn)
                    VoipHelper.currentUserVoipChoice = isOn
                    // fromAction runs the stored action only on subscribe; its completion and
                    // errors are not observed here.
                    Completable.fromAction(userVoipChoiceAction(isOn)).subscribe()
                }
                else {
                    userChoiceLock = false
                }
            }
        })

    }

    private fun configureLayout() {
        if (requireView().findViewById<LabeledSwitch>(R.id.voipswitch).isOn != VoipHelper.currentUserVoipChoice) {
            // Falls back from the current choice to the cached one and then to true. For example,
            // if both are null, the switch is turned on and that value is pushed to the helper.
            requireView().findViewById<LabeledSwitch>(R.id.voipswitch).isOn = VoipHelper.currentUserVoipChoice ?: VoipHelper.userVoipChoiceFromCache ?: true
            phoneHelper.userVoipChoice.onNext(requireView().findViewById<LabeledSwitch>(R.id.voipswitch).isOn)
        }
        // Synced, whether or not that toggled the switch: the next toggle is the user's.
        userChoiceLock = false

        // Drives both the answer button and the status indicator, so the button follows call state
        // rather than number validity.
        bind(voipInterface.state.subscribeOnUI("${TAG}.btAnswerEnable") { callState ->
            if (isConnectedToSip(callState)) {
                requireView().findViewById<Button>(R.id.btAnswer).isEnabled = true
                requireView().findViewById<TextView>(R.id.voipstatusindicator).text = "CONNECTED"
                requireView().findViewById<TextView>(R.id.voipstatusindicator).setTextColor(Color.parseColor("#2ecc71"))
                requireView().findViewById<TextView>(R.id.voipstatusindicator).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_connected, 0, 0, 0)
            } else {
                requireView().findViewById<Button>(R.id.btAnswer).isEnabled = false
                requireView().findViewById<TextView>(R.id.voipstatusindicator).text = "DISCONNECTED"
                requireView().findViewById<TextView>(R.id.voipstatusindicator).setTextColor(Color.parseColor("#ff4545"))
                requireView().findViewById<TextView>(R.id.voipstatusindicator).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_disconnected, 0, 0, 0)
            }
            requireView().findViewById<TextView>(R.id.voipstatusindicator).compoundDrawablePadding = 16
        })
    }

    /**
     * A state counts as connected unless it is one of the seven listed types; any other CallState,
     * including ones added later, enables the answer button.
     */
    private fun isConnectedToSip(callState: CallState) = callState !is CallState.Disabled &&
            callState !is CallState.Registration &&
            callState !is CallState.RegistrationError &&
            callState !is CallState.Error &&
            callState !is CallState.IdleNoTimeLeft &&
            callState !is CallState.WiFiRequired &&
            callState !is CallState.DisabledByUser

    private fun configureGPPhone() {
        if (mode != PhoneMode.GP) return

        val myDeviceID = GuestPreferences.get().deviceId

        // afterTextChangeEvents emits the current text on subscription, so every textWatcher
        // subscriber starts from the prefix.
        requireView().findViewById<TextView>(R.id.gp_number).text = prefix
        val textWatcher = requireView().findViewById<TextView>(R.id.gp_number)
                .afterTextChangeEvents()
                .map { it.editable.toString() }
                .share()
        // Allows the prefix plus four digits.
        requireView().findViewById<TextView>(R.id.gp_number).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(prefix.length + 4))

        // find returns null when no prefix followed by 0 to 4 digits appears anywhere in the text.
        // For example, "ZalleTraPhon" yields null, and fixNumber resets it to the prefix because
        // 12 is less than 13. find is not an anchored match, so "ZalleTraPhone12x" passes because
        // "ZalleTraPhone12" matches.
        bind(textWatcher.map { text -> "$prefix\\d{0,4}".toRegex().find(text) }.filter { it == null }.subscribe("${TAG}.phoneNumber") {
            requireView().findViewById<TextView>(R.id.gp_number).text = fixNumber()
        })

        // Only when the Number is 4 digits long is it validated
        val enteredNumber = textWatcher.flatMap(gpNumberValidator(this, textWatcher, "$prefix\\d{4}".toRegex(), myDeviceID))

        bind(enteredNumber.subscribe("${TAG}.callEnabled") {
            // A null value counts as invalid even when no error is set.
            validNumberGP = it.value ?: false
            if (validNumberGP && it.error == null) {
                // This literal becomes the description; applyMode shows it again whenever the mode
                // is reapplied while the number is valid.
                userName = "pt,351"
                requireView().findViewById<TextView>(R.id.text_description).text = userName
            } else {
                // Each error type chooses a different label; an unknown error shows its message,
                // or null if it has none.
                requireView().findViewById<TextView>(R.id.text_description).text = when (it.error) {
                    is InvalidDestinationException -> null
                    is TryingToCallSelfException -> Localization.tf(AppTranslationKeys.PHONE_CANT_CALL_YOURSELF)
                    is PhoneHelper.DestinationHasNoUserException,
                    is PhoneHelper.DestinationIsNotSameEntityException,
                    is PhoneHelper.DestinationDoesNotExistException -> Localization.tf(AppTranslationKeys.PHONE_CANT_CALL_THIS_GP)
                    else -> it.error?.message
                }
            }
        })

        // Backspace button is only visible when number has more than the prefix 'ZalleTraPhone'
        bind(textWatcher.map { if (it.length <= prefix.length) View.INVISIBLE else View.VISIBLE }.subscribe("${TAG}.backspaceVisibility") {
            requireView().findViewById<ImageButton>(R.id.backspace).visibility = it
        })

        // withLatestFrom drops clicks until textWatcher has emitted; its initial emission means
        // the prefix is already present. Clicks pass only in GP mode and only when
        // askForAudioPermissionIfNeeded returns true.
        val callClick = callClickObs!!
                .filter { mode == PhoneMode.GP && phoneHelper.askForAudioPermissionIfNeeded(phoneActivity, false) }
                .whenIdle()
                .withLatestFrom(textWatcher) { idle, number -> Pair(idle, number) }
        bind(callClick.subscribe("${TAG}.dial") {
            // Passes both the raw field text and phoneHelper's formatting of it.
            bind(it.first.dial(ContactNumber(ContactType.ZalleTraPhone, it.second, phoneHelper.formatNumber(it.second), null))
                    .subscribeLogs(TAG, "Dial"))
        })
    }

    private fun configureInternalPhone() {
        if (mode != PhoneMode.Internal) return

        // Clears the field so that the watcher's first emission is empty, which hides backspace.
        requireView().findViewById<TextView>(R.id.phone_number).text = ""
        val textWatcher = requireView().findViewById<TextView>(R.id.phone_number)
                .afterTextChangeEvents()
                .map { it.editable.toString() }
                .distinctUntilChanged()
                .share()

        bind(textWatcher.map { if (it.isEmpty()) View.INVISIBLE else View.VISIBLE }.subscribe("${TAG}.backspaceVisibility") {
            requireView().findViewById<ImageButton>(R.id.backspace).visibility = it
        })

        bind(textWatcher.subscribeOnUI("${TAG}.btAnswerEnable") {
            val size = it.length
            // Updates only the flag; the answer button's state still comes from the call-state
            // subscription.
            validNumberInternal = size in 2..6
        })

        // Mirrors the GP click chain but passes true to askForAudioPermissionIfNeeded and filters
        // on Internal mode.
        val callClick = callClickObs!!
                .filter { mode == PhoneMode.Internal && phoneHelper.askForAudioPermissionIfNeeded(phoneActivity, true) }
                .whenIdle()
                .withLatestFrom(textWatcher) { idle, number -> Pair(idle, number) }

        bind(callClick.subscribe("${TAG}.PhoneExternal:Call") {
            Log.d("trying to make Internal Call")
            // Dials through voipInterface directly with phoneHelper's InternalContact built from
            // the typed text, not through the idle object.
            bind(voipInterface.dial(phoneHelper.InternalContact(it.second))
                    .subscribeLogs(TAG, "Dial"))
        })
    }

    private fun configureCallTime() {

        bind(phoneHelper.timeRemainingObs.subscribeOnUI("${TAG}.timeRemaining") {
            // When calls are allowed, the remaining-time label and answer button are shown;
            // otherwise both are hidden and the expired notice is shown.
            if (it.canCall) {
                requireView().findViewById<TextView>(R.id.time_remaining).apply {
                    // The remaining-time label stays hidden in Internal mode even when calls are
                    // allowed.
                    visibility = if (mode == PhoneMode.Internal) View.GONE else View.VISIBLE
                    // A case-sensitive replace, so only the exact "%time%" token is substituted.
                    text = callTimeLabel.replace("%time%", it.formattedRemainingCallTime, false)
                }
                requireView().findViewById<Button>(R.id.btAnswer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.expired).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.time_remaining).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btAnswer).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.expired).apply {
                    text = Localization.tf(AppTranslationKeys.CALL_TIME_EXPIRED)
                    visibility = View.VISIBLE
                }
            }
        })

        // Taps on either the remaining-time label or the expired notice go to the same handler.
        val timeRemainingTap = Observable.merge(requireView().findViewById<TextView>(R.id.time_remaining).clicks(), requireView().findViewById<TextView>(R.id.expired).clicks())
        bind(timeRemainingTap.subscribe("${TAG}.timeRemaining2", timeRemainingClickHandler(this)))
    }

    private fun validatePhone(phone: String): Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            // With a null region, libphonenumber can only parse numbers written with a leading
            // "+"; anything else throws NumberParseException and yields false.
            phoneUtil.isValidNumber(phoneUtil.parse(phone, null))

        } catch (e: NumberParseException) {
            System.err.println("NumberParseException was thrown: " + e.message)
            false
        }
    }

    /**
     * Returns the field assigned in applyMode; until applyMode runs, it is whatever the keyboard
     * held before.
     */
    private fun activeTextView(): TextView? = requireView().findViewById<CFNumberKeyboard>(R.id.keyboard).textView

    enum class PhoneMode {
        GP,
        External,
        Internal
    }

    companion object {
        /**
         * Used as both the required start of GP numbers and the regex prefix; its letters have no
         * special meaning in a regex.
         */
        const val prefix = "ZalleTraPhone"
        val TAG: String = PhoneKeypadFragment::class.java.simpleName
        /**
         * Read once, when the companion is first initialized; it is not refreshed if storage
         * changes later, and a missing entry gives null.
         */
        val entityID: Int? = AppStorage.getInstance(CFApp.storedContext)[StatisticConstants_ext.CURRENT_ENTITY_ID] as Int?
    }

}
