package com.zalletra.concierge

import android.content.Context
import com.carlosefonseca.common.CFApp

/** The user that the old concierge kept in its preferences, read for the upgrade and then reset. */
class OldConcierge {
    private val prefs = CFApp.getStoredContext().getSharedPreferences("concierge", Context.MODE_PRIVATE)

    val conciergeUserName: String? get() = prefs.getString("conciergeUserName", null)
    val phoneNumber: String? get() = prefs.getString("phoneNumber", null)
    val email: String? get() = prefs.getString("email", null)
    val conciergeUserCode: String? get() = prefs.getString("conciergeUserCode", null)
    val oldConciergeId: String? get() = prefs.getString("oldConciergeId", null)
    val roomNumber: String? get() = prefs.getString("roomNumber", null)

    /**
     * Clears every key of the "concierge" file; apply() updates memory at once, so reads right
     * after already see null.
     */
    fun reset() = prefs.edit().clear().apply()
}
