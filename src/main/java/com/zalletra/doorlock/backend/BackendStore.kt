/*
 * Persists backend setup and key ids in private SharedPreferences through PrefsHelper delegates.
 */
package com.zalletra.doorlock.backend

import android.content.Context
import android.content.SharedPreferences
import com.carlosefonseca.common.PrefsHelper

class BackendStore(override val prefs: SharedPreferences) : PrefsHelper, BackendStoreInterface {

    /**
     * The default file name is the class's simple name, so every instance built without prefsName
     * shares one store.
     */
    constructor(context: Context, prefsName: String = BackendStore::class.java.simpleName)
            : this(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE))

    override var setupId: Long? by PositiveLongPref()

    override var keyId: Long? by PositiveLongPref()

    override fun clear() = reset()
}
