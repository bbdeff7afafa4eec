package com.zalletra.common

import android.app.Activity
import android.util.Log

/**
 * Usage analytics: screens shown and events (category, action, optional label).
 */
interface Analytics {
    fun screen(activity: Activity, name: String)

    fun event(category: String, action: String, label: String? = null)
}

/**
 * Writes each screen and event to the log (no analytics service is configured for this app).
 */
class LogAnalytics : Analytics {
    override fun screen(activity: Activity, name: String) {
        Log.i(TAG, "screen $name (${activity.javaClass.simpleName})")
    }

    override fun event(category: String, action: String, label: String?) {
        Log.i(TAG, "event $category/$action" + (label?.let { "/$it" } ?: ""))
    }

    companion object {
        private const val TAG = "Analytics"
    }
}
