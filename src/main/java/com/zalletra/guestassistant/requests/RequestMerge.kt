/*
 * Converts the server's request and note DTOs into the locally stored Request and Note values.
 * Each merge copies the local object and replaces only the fields the DTO sends; a null field
 * keeps the local value. Request merges then pass through withType and then withDates, and
 * withDates recomputes needsNotesUpdate from the merged last-note date and mostRecentCachedNote.
 * The variants on a nullable receiver start from a default-constructed object, so one call covers
 * both a first arrival and an update.
 */
package com.zalletra.guestassistant.requests

import com.zalletra.guestassistant.logLegibleErrorFromHttpException
import io.reactivex.functions.Consumer
import io.swagger.client.model.ContentDTO
import io.swagger.client.model.RequestDTO
import io.swagger.client.model.RequestFullDTO
import io.swagger.client.model.RequestItemDTO
import io.swagger.client.model.RequestNoteDTO
import io.swagger.client.model.RequestNoteFullDTO
import io.swagger.client.model.RequestTypeDTO
import org.threeten.bp.OffsetDateTime

// Merging the server's copies into the local ones: each returns a new copy holding the server's
// values where the server sent them (a new local object when there is none yet).

fun Request?.merge(dto: RequestDTO): Request = (this ?: Request()).let { r ->
    r.copy(serverId = dto.id.toLong(),
            state = dto.state.toRequestState() ?: r.state,
            unreadNotes = dto.unreadNotes ?: r.unreadNotes,
            newData = dto.requestItems?.toFields() ?: r.newData,
            content = dto.associatedContent?.toContent() ?: r.content)
            .withType(dto.type)
            .withDates(dto.createdOn, dto.updatedOn, dto.lastNoteCreatedOn)
}

/**
 * Takes the same steps as the RequestDTO merge but needs an existing request, and it leaves
 * unreadNotes untouched because this DTO supplies no count.
 */
fun Request.merge(dto: RequestFullDTO): Request =
        copy(serverId = dto.id.toLong(),
                state = dto.state.toRequestState() ?: state,
                newData = dto.requestItems?.toFields() ?: newData,
                content = dto.associatedContent?.toContent() ?: content)
                .withType(dto.type)
                .withDates(dto.createdOn, dto.updatedOn, dto.lastNoteCreatedOn)

/**
 * serverId is always replaced. Every other field falls back to the local one: a local note with
 * wasRead=false becomes read when isWasRead=true, and stays unread when isWasRead is null.
 */
fun Note?.merge(dto: RequestNoteDTO): Note = (this ?: Note()).let { n ->
    n.copy(serverId = dto.id,
            text = dto.text ?: n.text,
            wasSentByUser = dto.isWasSentByUser ?: n.wasSentByUser,
            wasRead = dto.isWasRead ?: n.wasRead,
            readOn = dto.readOn ?: n.readOn,
            createdOn = dto.createdOn ?: n.createdOn)
}

/**
 * Follows the same field-by-field rule as the RequestNoteDTO merge, but the receiver must already
 * exist.
 */
fun Note.merge(dto: RequestNoteFullDTO): Note =
        copy(serverId = dto.id,
                text = dto.text ?: text,
                wasSentByUser = dto.isWasSentByUser ?: wasSentByUser,
                wasRead = dto.isWasRead ?: wasRead,
                readOn = dto.readOn ?: readOn,
                createdOn = dto.createdOn ?: createdOn)

/**
 * Logs an error, with the server's message when it is an HTTP error.
 */
fun logHttpErrors(tag: String, msg: String): Consumer<Throwable> = Consumer { logLegibleErrorFromHttpException(tag, msg, it) }

/**
 * Matches the enum name case-insensitively, so "in_progress" gives IN_PROGRESS. A null or unknown
 * name gives null, and the merges then keep the local state.
 */
private fun String?.toRequestState(): RequestState? = this?.let { s -> RequestState.values().firstOrNull { it.name.equals(s, true) } }

/**
 * Keeps the server's item order and copies key, value and code as they are.
 */
private fun List<RequestItemDTO>.toFields(): List<RequestField> = map { RequestField(it.key, it.value, it.code) }

/**
 * A content without a type gives null, so the merge keeps the local content. Otherwise valueOf
 * needs an exact RequestContentType name and throws IllegalArgumentException when there is none.
 */
private fun ContentDTO.toContent(): RequestContent? = type?.let { RequestContent(id.toLong(), RequestContentType.valueOf(it.name)) }

/**
 * A null type returns the request unchanged. Otherwise each type field falls back on its own, so a
 * type that sends only a name updates typeName and keeps the cached icon and images.
 */
private fun Request.withType(type: RequestTypeDTO?): Request = if (type == null) this else
    copy(typeId = type.id?.toLong() ?: typeId,
            typeName = type.name ?: typeName,
            typeIcon = type.icon ?: typeIcon,
            typeImage = type.image ?: typeImage,
            typeBackgroundImage = type.backgroundImage ?: typeBackgroundImage)

/**
 * The server's dates; the notes need fetching when the server has a note newer than the newest
 * one cached.
 */
private fun Request.withDates(createdOn: OffsetDateTime?, updatedOn: OffsetDateTime?, lastNoteCreatedOn: OffsetDateTime?): Request {
    // Uses the server's last-note date when present and the stored one otherwise, so the flag
    // below is recomputed even when the server omits the date.
    val lastNote = lastNoteCreatedOn ?: this.lastNoteCreatedOn
    // With no known last-note date the flag is false. It is true when no note is cached or the
    // last note is later: last note 10:05 against cached 10:00 gives true, while both at 10:05
    // give false, because isAfter is strict.
    return copy(createdOn = createdOn ?: this.createdOn,
            updatedOn = updatedOn ?: this.updatedOn,
            lastNoteCreatedOn = lastNote,
            needsNotesUpdate = lastNote != null && mostRecentCachedNote.let { it == null || lastNote.isAfter(it) })
}
