package com.zalletra.guestassistant.requests

import io.objectbox.converter.PropertyConverter
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Date

/**
 * Stores an OffsetDateTime as ISO-8601 text, keeping its offset.
 */
class OffsetDateTimeConverter : PropertyConverter<OffsetDateTime, String> {
    /**
     * Null stays null. Text not in ISO offset form throws DateTimeParseException.
     */
    override fun convertToEntityProperty(databaseValue: String?): OffsetDateTime? =
            databaseValue?.let { OffsetDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME) }

    override fun convertToDatabaseValue(entityProperty: OffsetDateTime?): String? =
            entityProperty?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}

/**
 * Stores an OffsetDateTime in a Date property (milliseconds since the epoch), so that it can be
 * sorted on; it comes back in the system's offset.
 */
class OffsetDateTimeDateConverter : PropertyConverter<OffsetDateTime, Date> {
    /**
     * The instant is kept, not the offset. A value saved at +02:00 comes back at the device's
     * current offset.
     */
    override fun convertToEntityProperty(databaseValue: Date?): OffsetDateTime? =
            databaseValue?.let { OffsetDateTime.ofInstant(org.threeten.bp.Instant.ofEpochMilli(it.time), org.threeten.bp.ZoneId.systemDefault()) }

    /**
     * Anything finer than a millisecond is dropped.
     */
    override fun convertToDatabaseValue(entityProperty: OffsetDateTime?): Date? =
            entityProperty?.let { Date(it.toInstant().toEpochMilli()) }
}
