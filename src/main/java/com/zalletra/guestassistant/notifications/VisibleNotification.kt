package com.zalletra.guestassistant.notifications

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import org.threeten.bp.OffsetDateTime

/**
 * A notification shown to the guest and kept in the inbox of its entity. The constructor takes
 * the properties in the order of the model (MyObjectBox).
 */
@Entity
data class VisibleNotification(
        @Id var id: Long = 0,
        val message: String? = null,
        val title: String? = null,
        val action: String? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val time: OffsetDateTime = OffsetDateTime.now(),
        var isRead: Boolean = false,
        var entityId: Long? = null
)
