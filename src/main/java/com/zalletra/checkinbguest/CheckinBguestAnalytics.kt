/*
 * Gives Java callers the Koin-provided Analytics, resolved again on every call.
 */
package com.zalletra.checkinbguest

import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object CheckinBguestAnalytics : KoinComponent {
    @JvmStatic
    fun getAnalytics(): Analytics = get()
}
