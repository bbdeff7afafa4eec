package com.zalletra.guestassistant.requests

import io.objectbox.BoxStore
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToOne
import org.threeten.bp.OffsetDateTime
import java.util.Date

/**
 * A note of a guest request. The constructor takes the properties in the order of the model
 * (MyObjectBox); requestId is the relation's stored target id, which [request] reads and writes.
 */
@Entity
data class Note(
        @Id var id: Long = 0,
        var requestId: Long = 0,
        @Index val serverId: Long? = null,
        val text: String? = null,
        val wasSentByUser: Boolean? = null,
        val wasRead: Boolean = false,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val readOn: OffsetDateTime? = null,
        @Convert(converter = OffsetDateTimeDateConverter::class, dbType = Date::class) val createdOn: OffsetDateTime? = null
) {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * Backed by requestId. Setting the target or its id here is what put writes into requestId.
     */
    @JvmField
    var request: ToOne<Request> = ToOne(this, Note_.request)
}
