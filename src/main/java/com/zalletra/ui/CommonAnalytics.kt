/*
 * Singleton that lazily injects Analytics from Koin on first access and forwards activity screen
 * events to it.
 */
package com.zalletra.ui

import android.app.Activity
import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object CommonAnalytics : KoinComponent {
    val analytics by inject<Analytics>()
    internal fun screen(activity: Activity, name: String) = analytics.screen(activity, name)
}
