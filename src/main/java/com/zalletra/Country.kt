package com.zalletra

import java.io.Serializable
import java.util.Locale

/**
 * A country: its ISO 3166 code (e.g. "PT") and its name in the current language.
 */
data class Country(val isoCode: String, val name: String) : Serializable {
    override fun toString() = name

    companion object {
        /** Every country the device knows, by name. */
        @JvmStatic
        fun all(locale: Locale = Locale.getDefault()): List<Country> =
            Locale.getISOCountries()
                .map { Country(it, Locale("", it).getDisplayCountry(locale)) }
                .sortedBy { it.name }
    }
}
