/*
 * Reads the current user's label and entity ID from the AppStorage instance for the stored
 * application context by casting raw stored values.
 */
package com.zalletra.common.objects

import com.carlosefonseca.common.CFApp
import com.zalletra.common.keys.StatisticConstants_ext

val appStorage get() = AppStorage.getInstance(CFApp.getStoredContext())

fun getCacheLabelForCurrentUser() : String? {
    val lastUserId = AppStorage.getInstance(CFApp.getStoredContext()).get(StatisticConstants_ext.LAST_REGISTERED_USER)
    // Null when no user is stored; a non-String value or non-numeric text throws.
    return lastUserId?.let { it as String }?.let {
        AppStorage.getCustomLabelForUser(it.toLong())
    }
}

fun getCurrentEntityID() : Int? {
    // Null when unset; a non-Int value throws ClassCastException.
    return AppStorage.getInstance(CFApp.getStoredContext()).get(StatisticConstants_ext.CURRENT_ENTITY_ID)?.let { it as Int }
}
