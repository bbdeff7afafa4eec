// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): a
// duration given as an amount of a java.util.Calendar field (13 = SECOND, 12 = MINUTE, 5 = DATE …).
package com.carlosefonseca.common.extensions

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalUnit
import java.util.Calendar
import java.util.concurrent.TimeUnit

data class CFDuration(val value: Long, val calendarField: Int) {

    val asTimeUnit: TimeUnit
        get() = when (calendarField) {
            Calendar.MILLISECOND -> TimeUnit.MILLISECONDS
            Calendar.SECOND -> TimeUnit.SECONDS
            Calendar.MINUTE -> TimeUnit.MINUTES
            Calendar.HOUR, Calendar.HOUR_OF_DAY -> TimeUnit.HOURS
            Calendar.DATE, Calendar.DAY_OF_WEEK, Calendar.DAY_OF_YEAR -> TimeUnit.DAYS
            else -> throw IllegalArgumentException("No TimeUnit for Calendar field $calendarField")
        }

    val temporalUnit: TemporalUnit
        get() = when (calendarField) {
            Calendar.WEEK_OF_YEAR, Calendar.WEEK_OF_MONTH -> ChronoUnit.WEEKS
            Calendar.MONTH -> ChronoUnit.MONTHS
            Calendar.YEAR -> ChronoUnit.YEARS
            else -> when (asTimeUnit) {
                TimeUnit.MILLISECONDS -> ChronoUnit.MILLIS
                TimeUnit.SECONDS -> ChronoUnit.SECONDS
                TimeUnit.MINUTES -> ChronoUnit.MINUTES
                TimeUnit.HOURS -> ChronoUnit.HOURS
                else -> ChronoUnit.DAYS
            }
        }

    val asMillis: Long get() = asTimeUnit.toMillis(value)
}

val Int.s: CFDuration get() = CFDuration(toLong(), Calendar.SECOND)

fun Int.days(): CFDuration = CFDuration(toLong(), Calendar.DATE)

operator fun LocalDate.plus(duration: CFDuration): LocalDate = plus(duration.value, duration.temporalUnit)
