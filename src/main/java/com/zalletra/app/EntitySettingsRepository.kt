package com.zalletra.app

/**
 * The app settings of the selected entity: fetched from the server and cached in a file; each
 * result goes to [EntityConfig.settingsChanged].
 */
interface EntitySettingsRepository {
    /** Asks for the settings to be loaded again. */
    fun refresh()

    /** Whether a cached copy of the settings probably exists. */
    val hasCache: Boolean
}
