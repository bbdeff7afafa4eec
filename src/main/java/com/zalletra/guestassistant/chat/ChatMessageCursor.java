/*
 * Writes ChatMessage entities into an ObjectBox store. put reads each field, pairs it with its
 * property id from the ChatMessage_ metadata, and passes everything to the native cursor in one
 * collect call that returns the record id. A null reference field is sent with property id 0, so
 * it is left out of the record. The nested Factory lets the store build one cursor for each
 * transaction and native cursor handle.
 */
package com.zalletra.guestassistant.chat;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.threeten.bp.OffsetDateTime;

/**
 * Cursor for {@link ChatMessage}
 */
public final class ChatMessageCursor extends Cursor<ChatMessage> {
    private final static ChatMessage_.ChatMessageIdGetter ID_GETTER = ChatMessage_.__ID_GETTER;

    private final static int __ID_serverId = ChatMessage_.serverId.id;
    private final static int __ID_message = ChatMessage_.message.id;
    private final static int __ID_isFromUser = ChatMessage_.isFromUser.id;
    private final static int __ID_createdOn = ChatMessage_.createdOn.id;
    private final static int __ID_isRead = ChatMessage_.isRead.id;
    private final static int __ID_didNotifyAsRead = ChatMessage_.didNotifyAsRead.id;
    private final static int __ID_isLocalOnly = ChatMessage_.isLocalOnly.id;

    /**
     * One converter per cursor instance turns createdOn into its stored form, and it is only
     * called when createdOn is non-null.
     */
    private final OffsetDateTimeConverter createdOnConverter = new OffsetDateTimeConverter();

    public ChatMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChatMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ChatMessage entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ChatMessage entity) {
        String message = entity.getMessage();
        // A property id of 0 marks a slot as empty. For example, a null message sends 0 and null,
        // so no message value is written.
        int __id2 = message != null ? __ID_message : 0;
        OffsetDateTime createdOn = entity.getCreatedOn();
        int __id5 = createdOn != null ? __ID_createdOn : 0;
        Long serverId = entity.getServerId();
        int __id1 = serverId != null ? __ID_serverId : 0;

        // PUT_FLAG_FIRST and PUT_FLAG_COMPLETE together mean this single call carries the whole
        // record. The four booleans travel as 1 or 0 in numeric slots, and the zero/null pairs
        // fill slots this entity does not use.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, message, __id5, __id5 != 0 ? createdOnConverter.convertToDatabaseValue(createdOn) : null, 0, null, 0, null,
                __id1, __id1 != 0 ? serverId : 0,
                __ID_isFromUser, entity.isFromUser() ? 1 : 0,
                __ID_isRead, entity.isRead() ? 1 : 0,
                __ID_didNotifyAsRead, entity.getDidNotifyAsRead() ? 1 : 0,
                __ID_isLocalOnly, entity.isLocalOnly() ? 1 : 0,
                0, 0, 0, 0, 0, 0);
        // Writing the returned id back means a later put of the same object passes that id as its
        // key.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<ChatMessage> {
        @Override
        public Cursor<ChatMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChatMessageCursor(tx, cursor, boxStore);
        }
    }
}
