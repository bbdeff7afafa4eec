/*
 * Pairs an optional caller name with an optional room value.
 */
package com.zalletra.voip.common

data class CallerInfo(
        val name: String?,
        val room: String?
)
