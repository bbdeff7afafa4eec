/*
 * Writes Note entities into ObjectBox. put first stores the request the note points to if that
 * request has no id yet, so that requestId can hold a real id. It then turns each field into a
 * stored value, leaves out absent ones, and makes a single collect313311 call. Afterwards the note
 * gets its id and the store, which its request relation needs in order to load.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

import org.threeten.bp.OffsetDateTime;

/**
 * Cursor for {@link Note}
 */
public final class NoteCursor extends Cursor<Note> {
    private static final Note_.NoteIdGetter ID_GETTER = Note_.__ID_GETTER;

    private static final int __ID_requestId = Note_.requestId.id;
    private static final int __ID_serverId = Note_.serverId.id;
    private static final int __ID_text = Note_.text.id;
    private static final int __ID_wasSentByUser = Note_.wasSentByUser.id;
    private static final int __ID_wasRead = Note_.wasRead.id;
    private static final int __ID_readOn = Note_.readOn.id;
    private static final int __ID_createdOn = Note_.createdOn.id;

    /**
     * Held by each cursor, so every put reuses them instead of creating new converters.
     */
    private final OffsetDateTimeConverter readOnConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeDateConverter createdOnConverter = new OffsetDateTimeDateConverter();

    public NoteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Note_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Note entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the request first when the relation holds one that was never stored, then writes every
     * property in one call (strings, then longs, then ints).
     */
    @Override
    public final long put(Note entity) {
        ToOne<Request> request = entity.request;
        // Closed in finally, so the target cursor is released even if putting the request throws.
        if (request != null && request.internalRequiresPutTarget()) {
            Cursor<Request> targetCursor = getRelationTargetCursor(Request.class);
            try {
                request.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String text = entity.getText();
        int __id3 = text != null ? __ID_text : 0;
        OffsetDateTime readOn = entity.getReadOn();
        int __id6 = readOn != null ? __ID_readOn : 0;
        Long serverId = entity.getServerId();
        // A null serverId gets id 0, the unused slot, so the note is stored with no serverId
        // rather than with 0.
        int __id2 = serverId != null ? __ID_serverId : 0;
        OffsetDateTime createdOn = entity.getCreatedOn();
        int __id8 = createdOn != null ? __ID_createdOn : 0;
        Boolean wasSentByUser = entity.getWasSentByUser();
        int __id4 = wasSentByUser != null ? __ID_wasSentByUser : 0;

        // readOn is written as ISO text, and createdOn as the epoch milliseconds of the
        // converter's Date. wasSentByUser keeps three states: null is not written, true is stored
        // as 1 and false as 0. wasRead is always written. requestId comes from the relation once
        // the target has been put above.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, text, __id6, __id6 != 0 ? readOnConverter.convertToDatabaseValue(readOn) : null, 0, null, 0, null,
                __ID_requestId, entity.request.getTargetId(),
                __id2, __id2 != 0 ? serverId : 0,
                __id8, __id8 != 0 ? createdOnConverter.convertToDatabaseValue(createdOn).getTime() : 0,
                __id4, __id4 != 0 && wasSentByUser ? 1 : 0,
                __ID_wasRead, entity.getWasRead() ? 1 : 0,
                0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        // Sets __boxStore so the note's ToOne can load its Request later.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(Note entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<Note> {
        @Override
        public Cursor<Note> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NoteCursor(tx, cursor, boxStore);
        }
    }
}
