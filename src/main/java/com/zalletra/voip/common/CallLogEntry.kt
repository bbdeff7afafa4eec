/*
 * Records one call with its contact, kind, start time and duration in seconds. The copy helpers
 * fill in elapsed time. Gson leaves out the two @Transient fields, so they are not saved in the
 * log file.
 */
package com.zalletra.voip.common

import java.util.Date
import org.threeten.bp.OffsetDateTime

data class CallLogEntry(
        val contact: ContactNumber,
        val type: CallLogType,
        val timestamp: Date,
        val duration: Long,
        val info: String? = null,
        @Transient val userHangup: Boolean? = null,
        @Transient val pickupTimestamp: OffsetDateTime? = null
) {
    /**
     * Uses whole seconds from timestamp to now, never below zero; a call that started 90.7 s ago
     * gets 90.
     */
    fun withEndDate(): CallLogEntry {
        return copy(duration = Math.max(0L, (Date().time - timestamp.time) / 1000))
    }

    fun userHangup(): CallLogEntry {
        return copy(duration = Math.max(0L, (Date().time - timestamp.time) / 1000), userHangup = true)
    }

    override fun toString(): String = "Call[$contact, $type]"
}
