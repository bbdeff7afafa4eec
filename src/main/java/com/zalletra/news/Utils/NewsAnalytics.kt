/*
 * Forwards screen-view events to the Analytics instance that Koin injects lazily on first use.
 */
package com.zalletra.news.Utils

import android.app.Activity

import com.zalletra.common.Analytics

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object NewsAnalytics : KoinComponent {
    val analytics: Analytics by inject()

    internal fun screen(
        activity: Activity, name: String
    ) {
        analytics.screen(activity, name)
    }
}
