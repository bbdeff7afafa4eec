package com.zalletra.voip

import com.zalletra.voip.ui.PhoneKeypadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J28: phone-number helpers, GP-number validation and the call allowance. */
class PhoneHelperTest : VoipTestBase() {

    @Test
    fun numbersAreParsedGpNumbersValidatedAndCallTimeCountsDown() {
        val helper = VoipHelper.phoneHelper
        assertEquals("\"201\" <sip:201>" to "201", helper.InternalContact("201").let { it.internalNumber to it.formattedNumber })
        assertEquals("Desk", helper.InternalContact("\"Desk\" <sip:201@pbx>").formattedNumber)
        assertEquals("client:ZalleTraPhone1234", helper.ZalleTraPhoneContact("1234").internalNumber)
        assertEquals("tel:+351912345678", helper.ExternalContact("+351 912 345 678").url())

        GuestPreferences.get().deviceId = "ZalleTraPhone4321"
        assertEquals(true, helper.validateZalleTraPhoneCall("ZalleTraPhone1234").blockingFirst().value)
        assertTrue(helper.validateZalleTraPhoneCall("ZalleTraPhone12").blockingFirst().error is PhoneKeypadFragment.InvalidDestinationException)
        assertTrue(helper.validateZalleTraPhoneCall("ZalleTraPhone4321").blockingFirst().error is PhoneKeypadFragment.TryingToCallSelfException)

        val before = helper.timeRemainingObs.value!!.usedCallTimeMillis
        helper.startCountdown()
        val counted = awaitUi { helper.timeRemainingObs.value!!.takeIf { it.usedCallTimeMillis > before } }
        helper.stopCountdown()
        assertTrue(GuestPreferences.get().usedCallTimeMillis!! >= counted.usedCallTimeMillis)
    }
}
