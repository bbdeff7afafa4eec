/*
 * Walks one scenario through the shared phone helper: contact parsing, ZalleTraPhone destination
 * checks, the call-time countdown, the call-log stream and number formatting. The steps share the
 * helper singleton and GuestPreferences, so their order matters.
 */
package com.zalletra.voip

import android.telephony.TelephonyManager
import com.zalletra.voip.ui.PhoneKeypadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J28: phone-number helpers, GP-number validation and the call allowance. */
class PhoneHelperTest : VoipTestBase() {

    @Test
    fun numbersAreParsedGpNumbersValidatedAndCallTimeCountsDown() {
        val helper = VoipHelper.phoneHelper
        // A bare extension becomes a quoted SIP address, and its display form stays the plain
        // digits.
        assertEquals("\"201\" <sip:201>" to "201", helper.InternalContact("201").let { it.internalNumber to it.formattedNumber })
        // When the address carries a quoted name, that name is what is shown.
        assertEquals("Desk", helper.InternalContact("\"Desk\" <sip:201@pbx>").formattedNumber)
        assertEquals("client:ZalleTraPhone1234", helper.ZalleTraPhoneContact("1234").internalNumber)
        // The tel: URL drops the spaces the number was typed with.
        assertEquals("tel:+351912345678", helper.ExternalContact("+351 912 345 678").url())

        // The device's own id must be set first, because the self-call check below compares
        // against it.
        GuestPreferences.get().deviceId = "ZalleTraPhone4321"
        assertEquals(true, helper.validateZalleTraPhoneCall("ZalleTraPhone1234").blockingFirst().value)
        // This id is shorter than a full ZalleTraPhone id, so it is rejected as an invalid
        // destination.
        assertTrue(helper.validateZalleTraPhoneCall("ZalleTraPhone12").blockingFirst().error is PhoneKeypadFragment.InvalidDestinationException)
        assertTrue(helper.validateZalleTraPhoneCall("ZalleTraPhone4321").blockingFirst().error is PhoneKeypadFragment.TryingToCallSelfException)

        val before = helper.timeRemainingObs.value!!.usedCallTimeMillis
        helper.startCountdown()
        val counted = awaitUi { helper.timeRemainingObs.value!!.takeIf { it.usedCallTimeMillis > before } }
        helper.stopCountdown()
        // The countdown writes used time to the preferences, at least as far as the last value
        // observed.
        assertTrue(GuestPreferences.get().usedCallTimeMillis!! >= counted.usedCallTimeMillis)

        // Clearing the call log leaves its stream open: later entries still reach the log screen.
        val logs = helper.callLogSubj.test()
        helper.clearCallLog()
        helper.callLog.addMissedCall(helper.InternalContact("202"))
        logs.assertNoErrors()
        // Each emission is the whole log, so the last entry of the last emission is the missed
        // call just added.
        assertEquals("202", logs.values().last().last().contact.formattedNumber)

        // A phone not registered on a network has a blank network country: the SIM's country is the region.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply { setNetworkCountryIso(""); setSimCountryIso("gb") }
        // The UK national number is rewritten in international form with the +44 prefix.
        assertEquals("+44 20 7946 0958", PhoneHelper(app).formatNumber("020 7946 0958"))
    }
}
