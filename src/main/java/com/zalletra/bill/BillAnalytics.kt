/*
 * A singleton that passes screen-view events on to an Analytics instance, which Koin resolves
 * lazily on first use.
 */
package com.zalletra.bill

import android.app.Activity

import com.zalletra.common.Analytics

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object BillAnalytics : KoinComponent {
    val analytics by inject<Analytics>()

    internal fun screen(activity: Activity, name: String) {
        analytics.screen(activity, name)
    }
}
