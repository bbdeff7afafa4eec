/*
 * Forwards radio screen views to the Analytics instance, which Koin injects lazily on first
 * access.
 */
package com.zalletra.radio.Utils

import android.app.Activity

import com.zalletra.common.Analytics

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object RadioAnalytics : KoinComponent {

    val analytics: Analytics by inject()

    internal fun screen(activity: Activity, name: String) {
        analytics.screen(activity = activity, name = name)
    }
}
