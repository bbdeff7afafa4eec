/*
 * Declares the stay-event sync contract plus JSONObject lookups that catch any exception from the
 * lookup and return null instead.
 */
package com.zalletra.eventnotifications

import org.json.JSONObject

interface EventNotificationsRepository {
    fun syncStayEvents()
}

fun JSONObject.getStringOrNull(key: String): String? = try {
    this.getString(key)
}
catch (e: Exception) {
    null
}

fun JSONObject.getIntOrNull(key: String): Int? = try {
    this.getInt(key)
}
catch (e: Exception) {
    null
}

fun JSONObject.getObjectOrNull(key: String): JSONObject? = try {
    this.getJSONObject(key)
}
catch (e: Exception) {
    null
}
