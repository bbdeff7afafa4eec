package com.zalletra.common

import android.content.Context
import android.content.SharedPreferences
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.PrefsHelper
import java.util.Date

/**
 * What the app remembers about its setup between runs: the chosen entity and group member, the
 * last successful sync and the contents' base URL.
 */
object Registry : PrefsHelper {
    override val prefs: SharedPreferences
        get() = CFApp.getStoredContext().getSharedPreferences("Registry", Context.MODE_PRIVATE)

    /** A member of the group was chosen (group apps). Also read as `getHasChosenMember()`. */
    @get:JvmName("hasChosenMember")
    var hasChosenMember: Boolean
        get() = prefs.getBoolean("hasChosenMember", false)
        set(value) = prefs.edit().putBoolean("hasChosenMember", value).apply()

    fun getHasChosenMember(): Boolean = hasChosenMember

    /** The group's app that the chosen member was chosen from; 0 when none was. */
    var groupApplicationId: Int
        get() = prefs.getInt("groupApplicationId", 0)
        set(value) = prefs.edit().putInt("groupApplicationId", value).apply()

    /** The entity was loaded once for this app. */
    var hasChosenEntity: Boolean
        get() = prefs.getBoolean("hasChosenEntity", false)
        set(value) = prefs.edit().putBoolean("hasChosenEntity", value).apply()

    /** The group's home shows the new group-member chooser. */
    var groupUsesNewLayout: Boolean
        get() = prefs.getBoolean("groupUsesNewLayout", false)
        set(value) = prefs.edit().putBoolean("groupUsesNewLayout", value).apply()

    private var lastSyncMillis: Long? by PositiveLongPref()

    /** When the last sync finished well; null when the contents must be synced again. */
    var lastSuccessfulSync: Date?
        get() = lastSyncMillis?.let { Date(it) }
        set(value) {
            lastSyncMillis = value?.time
        }

    /** The last sync finished well. */
    val syncOk: Boolean get() = lastSuccessfulSync != null

    var baseMultimediaUrl: String?
        get() = prefs.getString("baseMultimediaUrl", null)
        set(value) = prefs.edit().putString("baseMultimediaUrl", value).apply()
}
