package com.zalletra.app

import com.zalletra.services.ConfigurationManager
import pt.beware.common.Localization
import java.util.Locale

/**
 * Steps of the app's setup that depend on the loaded configuration.
 */
object SetupHelpers {
    /**
     * Picks the language to show: the current one when the configuration offers it, else the
     * device's, else the configuration's first; without a configuration nothing changes.
     */
    @JvmStatic
    fun chooseBestLanguageConfig() {
        // With no configuration or an empty language list, the current language stays as it is.
        val langs = ConfigurationManager.getConfiguration()?.langs?.takeIf { it.isNotEmpty() } ?: return
        // Order sets priority. With langs [en, pt], current fr and device pt, pt is chosen; with
        // device de, en is chosen.
        val best = listOf(Localization.getCurrentLanguage(), Locale.getDefault().language).firstOrNull { it in langs } ?: langs.first()
        AppObservables.setCurrentLanguage(best)
    }
}
