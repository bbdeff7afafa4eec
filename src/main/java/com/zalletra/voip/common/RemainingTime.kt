/*
 * Tracks call time left from a total and the amount used, clamped at zero.
 */
package com.zalletra.voip.common

import android.text.format.DateUtils

import kotlin.math.max

data class RemainingTime(
	val usedCallTimeMillis: Long,
	private val initialTotalTimeMillis: Long,
) {
	private val timeRemainingMillis: Long = max(0L, initialTotalTimeMillis - usedCallTimeMillis)
	
	val formattedRemainingCallTime: String by lazy {
		// Integer division drops partial seconds; a total of 90000 with 30000 used gives 60
		// seconds, shown as 01:00.
		DateUtils.formatElapsedTime(timeRemainingMillis / 1000)!!
	}
	
	val canCall: Boolean get() = timeRemainingMillis > 0L
}
