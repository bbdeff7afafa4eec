package com.zalletra.guestassistant.requests

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany
import org.threeten.bp.OffsetDateTime
import java.util.Date

/**
 * A guest request. The constructor takes the properties in the order of the model (MyObjectBox),
 * which is the constructor ObjectBox calls when it reads one. With no ObjectBox build plugin, the
 * notes relation is set up here and the cursor fills __boxStore.
 */
@Entity
data class Request(
        @Id var id: Long = 0,
        @Index var serverId: Long? = null,
        @Convert(converter = MapConverter::class, dbType = String::class) val oldData: Map<String, String>? = null,
        @Convert(converter = RequestFieldConverter::class, dbType = String::class) val newData: List<RequestField>? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val updatedOn: OffsetDateTime? = null,
        @Convert(converter = RequestStateConverter::class, dbType = String::class) val state: RequestState? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val createdOn: OffsetDateTime? = null,
        val lastCheckForNotes: Date? = null,
        var unreadNotes: Int? = null,
        val typeId: Long? = null,
        val typeName: String? = null,
        val typeIcon: String? = null,
        val typeImage: String? = null,
        val typeBackgroundImage: String? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) val lastNoteCreatedOn: OffsetDateTime? = null,
        @Convert(converter = OffsetDateTimeConverter::class, dbType = String::class) var mostRecentCachedNote: OffsetDateTime? = null,
        val needsNotesUpdate: Boolean = false,
        @Convert(converter = StringListConverter::class, dbType = String::class) val userFields: List<String>? = null,
        @Convert(converter = RequestContentConverter::class, dbType = String::class) val content: RequestContent? = null,
        @Convert(converter = UniworldRequestConverter::class, dbType = String::class) val uniworld: UniworldRequest? = null
) {
    // Not stored. Filled when the request is put or read, so the notes can be loaded from the
    // store.
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    // A backlink has no column of its own. Its notes are those whose requestId is this request's
    // id. Notes added here get their request set to this one when the request is put.
    @JvmField
    @Backlink(to = "request")
    var notes: ToMany<Note> = ToMany(this, Request_.notes)

    /**
     * The request's fields, in the current form or else the old one; null until the full request
     * has been fetched.
     */
    val data: List<RequestField>?
        get() = newData ?: oldData?.map { (key, value) -> RequestField(key, value, null) }
}
