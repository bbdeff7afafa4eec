package com.zalletra

import android.content.Context
import com.zalletra.services.Configuration
import pt.beware.common.Localization
import java.util.Locale

/**
 * The languages of a configuration, named in their own language, and which one is current.
 */
class LanguageSet(context: Context, configuration: Configuration) {

    class Language(val code: String, val name: String) {
        override fun toString() = name
    }

    val langs: List<Language> = configuration.langs.map { code ->
        val locale = Locale(code)
        // Named and capitalised in its own locale, e.g. "pt" shows as "Português"; an empty name
        // falls back to the code.
        Language(code, locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }.ifEmpty { code })
    }

    /** Index of the current language in [langs] (0 when it is not one of them). */
    val indexOfCurrentLang: Int
        get() = langs.indexOfFirst { it.code == Localization.getCurrentLanguage() }.coerceAtLeast(0)
}
