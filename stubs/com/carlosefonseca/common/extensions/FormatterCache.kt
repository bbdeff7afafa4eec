// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served):
// localized ThreeTen date formatters, built once per locale and style.
package com.carlosefonseca.common.extensions

import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object FormatterCache {
    enum class Style { MediumDate, MediumDateShortTime }

    private val cache = ConcurrentHashMap<Pair<Locale, Style>, DateTimeFormatter>()

    fun get(locale: Locale, style: Style): DateTimeFormatter = cache.getOrPut(locale to style) {
        when (style) {
            Style.MediumDate -> DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            Style.MediumDateShortTime -> DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
        }.withLocale(locale)
    }
}
