/*
 * Gives guest assistant code the Analytics instance, resolved lazily from Koin.
 */
package com.zalletra.guestassistant

import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object GuestAssistantAnalytics : KoinComponent {
    val analytics: Analytics by inject()
}
