// Stand-in for the app author's library interface com.carlosefonseca.common.PrefsHelper (not
// served): property delegates kept in SharedPreferences under the property's name.
package com.carlosefonseca.common

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

interface PrefsHelper {
    val prefs: SharedPreferences

    /** Drops every stored value. */
    fun reset() {
        prefs.edit().clear().apply()
    }

    /** A Long kept under the property's name; absent or not positive reads as null, null removes it. */
    fun PositiveLongPref(): ReadWriteProperty<Any, Long?> = object : ReadWriteProperty<Any, Long?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Long? =
                prefs.getLong(property.name, 0L).takeIf { it > 0 }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long?) {
            if (value == null || value <= 0) prefs.edit().remove(property.name).apply()
            else prefs.edit().putLong(property.name, value).apply()
        }
    }

    /** A Boolean kept in [pref] under the property's name. */
    class BooleanPref(private val default: Boolean, private val pref: SharedPreferences) : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean = pref.getBoolean(property.name, default)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            pref.edit().putBoolean(property.name, value).apply()
        }
    }
}
