/*
 * An immutable record of one call's direction, remote number in SIP and display form, optional SDK
 * call id and free flag.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.common.GenericCall

data class SIPCall(
    override val isIncoming: Boolean,
    override val otherNumber: String,
    override val otherNumberFormatted: String,
    val activeCallId: Int? = null,
    override val isFree: Boolean = true
) : GenericCall
