/*
 * Read-only view of a call; isOutgoing is derived as the opposite of isIncoming.
 */
package com.zalletra.voip.common

interface GenericCall {
    val otherNumber: String
    val otherNumberFormatted: String
    val isFree: Boolean

    val isIncoming: Boolean

    val isOutgoing: Boolean get() = !isIncoming
}
