package com.zalletra.voip.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemainingTimeTest {
    @Test
    fun remainingTimeIsClampedAndShownInWholeSeconds() {
        // 100 000 − 9 500 = 90 500 ms left, shown truncated to whole seconds as 01:30.
        val left = RemainingTime(usedCallTimeMillis = 9_500, initialTotalTimeMillis = 100_000)
        assertTrue(left.canCall)
        assertEquals("01:30", left.formattedRemainingCallTime)

        // When usage exceeds the total, the remainder clamps to zero and no call is allowed.
        val overused = RemainingTime(usedCallTimeMillis = 120_000, initialTotalTimeMillis = 100_000)
        assertFalse(overused.canCall)
        assertEquals("00:00", overused.formattedRemainingCallTime)
    }
}
