// Stand-in for the app author's library class com.carlosefonseca.common.utils.JSON (not served):
// a Gson (the served com.google.code.gson) that reads and writes ThreeTen OffsetDateTime values.
package com.carlosefonseca.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

/**
 * Each argument names the date-time format; when several are given, [overrideFormatter] wins,
 * then [dateFormatter], then [formatter]. Date-times are written in UTC with it, and text
 * without an offset is read as UTC (other ISO text with an offset is read too).
 */
class JSON(formatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME,
           dateFormatter: DateTimeFormatter? = null,
           overrideFormatter: DateTimeFormatter? = null) {

    private val format: DateTimeFormatter = overrideFormatter ?: dateFormatter ?: formatter

    @get:JvmName("gson")
    val gson: Gson = GsonBuilder()
            .registerTypeAdapter(OffsetDateTime::class.java, OffsetDateTimeAdapter(format).nullSafe())
            .create()

    fun getGson(): Gson = gson

    private class OffsetDateTimeAdapter(private val format: DateTimeFormatter) : TypeAdapter<OffsetDateTime>() {
        override fun write(out: JsonWriter, value: OffsetDateTime) {
            out.value(format.format(value.withOffsetSameInstant(ZoneOffset.UTC)))
        }

        override fun read(reader: JsonReader): OffsetDateTime {
            val text = reader.nextString()
            return try {
                OffsetDateTime.parse(text, format)
            } catch (e: DateTimeParseException) {
                try {
                    LocalDateTime.parse(text, format).atOffset(ZoneOffset.UTC)
                } catch (e2: DateTimeParseException) {
                    OffsetDateTime.parse(text)
                }
            }
        }
    }
}
