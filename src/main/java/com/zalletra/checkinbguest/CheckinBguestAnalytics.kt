package com.zalletra.checkinbguest

import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object CheckinBguestAnalytics : KoinComponent {
    private val analytics: Analytics by inject()

    @JvmStatic
    fun getAnalytics(): Analytics = analytics
}
