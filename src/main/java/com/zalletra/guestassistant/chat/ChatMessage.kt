package com.zalletra.guestassistant.chat

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import org.threeten.bp.OffsetDateTime

/**
 * A chat message. The constructor takes the properties in the order of the model (MyObjectBox).
 */
@Entity
data class ChatMessage(
        @Id var id: Long = 0,
        @Index val serverId: Long? = null,
        val message: String? = null,
        val isFromUser: Boolean = false,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val createdOn: OffsetDateTime? = null,
        val isRead: Boolean = false,
        val didNotifyAsRead: Boolean = false,
        val isLocalOnly: Boolean = false
)
