package com.zalletra.services

import android.content.Context
import bolts.Task
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.EntityConfig
import com.zalletra.serializeutils.JSONFileStore

/**
 * The configuration of the current application: fetched from the server, kept in a file for the
 * next start; EntityConfig hears of each change. Also read as the property `configuration`.
 */
object ConfigurationManager {
    private val TAG = ConfigurationManager::class.java.simpleName

    /** The application the app opens until a PIN or a group member picks another one. */
    const val DEFAULT_APPLICATION_ID = 18937

    /**
     * Private preferences file that holds only the current applicationId.
     */
    private val prefs get() = CFApp.getStoredContext().getSharedPreferences("ConfigurationManager", Context.MODE_PRIVATE)

    /** The current application; a configuration of another application is not used. */
    @JvmStatic
    var applicationId: Int
        get() = prefs.getInt("applicationId", DEFAULT_APPLICATION_ID)
        set(value) = prefs.edit().putInt("applicationId", value).apply()

    /**
     * One file for all applications. Readers check its id against applicationId.
     */
    private val store = JSONFileStore<Configuration>("Configuration", Configuration::class.java)

    /**
     * Volatile, so a configuration set on a task thread is seen by readers on other threads.
     */
    @Volatile
    private var loaded: Configuration? = null

    @get:JvmName("configuration")
    val configuration: Configuration?
        get() = getConfiguration()

    /** The configuration of the current application, from memory or the file; null when there is none. */
    @JvmStatic
    fun getConfiguration(): Configuration? {
        val id = applicationId
        // The copy in memory is used only while its id matches. After applicationId changes it is
        // ignored.
        loaded?.takeIf { it.id == id }?.let { return it }
        // Blocks while the file is read. A file of another application is neither returned nor
        // kept in memory.
        return store.readMaybe().blockingGet()?.takeIf { it.id == id }?.also { loaded = it }
    }

    /**
     * Fetches the configuration of the current application and keeps it. When the server can't be
     * reached, a configuration kept earlier does; without one the task fails.
     */
    @JvmStatic
    fun tryFetchConfiguration(): Task<Configuration> =
        API.fetchConfiguration(applicationId).continueWithTask { task ->
            if (task.isFaulted) {
                // May read the file. Returns null when the kept configuration belongs to another
                // application.
                val cached = getConfiguration()
                if (cached != null) {
                    Log.w(TAG, "Using the configuration kept earlier", task.error)
                    Task.forResult(cached)
                } else task
            } else {
                // File, then memory, then the listener, so EntityConfig reads the new
                // configuration when notified.
                store.write(task.result)
                loaded = task.result
                EntityConfig.configurationChanged()
                task
            }
        }

    /** Forgets the configuration (memory and file). */
    @JvmStatic
    fun clear() {
        // Memory is cleared before the file, then EntityConfig is told. A later getConfiguration
        // finds nothing.
        loaded = null
        store.clear()
        EntityConfig.configurationChanged()
    }
}
