/*
 * Describes the stored ChatMessage to ObjectBox: its names, its entity id, its eight properties,
 * how to read an entity's id and how to get a cursor. The store reaches these through the
 * EntityInfo getters, which return the static fields below, while queries and the cursor use the
 * Property constants directly. Java sets static fields in the order they are declared, so
 * __INSTANCE comes before the properties that take it, and the cursor factory comes last.
 */
package com.zalletra.guestassistant.chat;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import org.threeten.bp.OffsetDateTime;

/**
 * Model metadata of ChatMessage, in the form the ObjectBox build plugin generates: each Property holds
 * its index in __ALL_PROPERTIES, its model id (MyObjectBox), its stored type and name.
 */
public final class ChatMessage_ implements EntityInfo<ChatMessage> {

    public static final String __DB_NAME = "ChatMessage";
    /**
     * Must equal the id given to ChatMessage in MyObjectBox, since both describe the same stored
     * entity.
     */
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "ChatMessage";
    public static final Class<ChatMessage> __ENTITY_CLASS = ChatMessage.class;

    @Internal
    static final ChatMessageIdGetter __ID_GETTER = new ChatMessageIdGetter();

    /**
     * Declared before every Property because each one takes it; if it were moved below them, they
     * would be built with null.
     */
    public final static ChatMessage_ __INSTANCE = new ChatMessage_();

    /**
     * The true flag marks this as the id property; "id" after it is the stored name.
     */
    public final static Property<ChatMessage> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<ChatMessage> serverId =
        new Property<>(__INSTANCE, 1, 2, Long.class, "serverId");

    public final static Property<ChatMessage> message =
        new Property<>(__INSTANCE, 2, 3, String.class, "message");

    public final static Property<ChatMessage> isFromUser =
        new Property<>(__INSTANCE, 3, 4, boolean.class, "isFromUser");

    /**
     * Stored as String text through OffsetDateTimeConverter, while the entity sees an
     * OffsetDateTime.
     */
    public final static Property<ChatMessage> createdOn =
        new Property<>(__INSTANCE, 4, 5, String.class, "createdOn", false, "createdOn", OffsetDateTimeConverter.class, OffsetDateTime.class);

    public final static Property<ChatMessage> isRead =
        new Property<>(__INSTANCE, 5, 6, boolean.class, "isRead");

    public final static Property<ChatMessage> didNotifyAsRead =
        new Property<>(__INSTANCE, 6, 7, boolean.class, "didNotifyAsRead");

    public final static Property<ChatMessage> isLocalOnly =
        new Property<>(__INSTANCE, 7, 8, boolean.class, "isLocalOnly");

    /**
     * Must follow each property's first number, which is its position here; for example, createdOn
     * is 4 and sits fifth.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ChatMessage>[] __ALL_PROPERTIES = new Property[]{
        id,
        serverId,
        message,
        isFromUser,
        createdOn,
        isRead,
        didNotifyAsRead,
        isLocalOnly
    };

    /**
     * The same object as id, so getIdProperty and getAllProperties agree on which property is the
     * key.
     */
    public final static Property<ChatMessage> __ID_PROPERTY = id;


    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ChatMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ChatMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ChatMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChatMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChatMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ChatMessageIdGetter implements IdGetter<ChatMessage> {
        @Override
        public long getId(ChatMessage object) {
            return object.getId();
        }
    }

    /**
     * Created last, since the cursor reads fields of this class when it is initialised.
     */
    public static final CursorFactory<ChatMessage> __CURSOR_FACTORY = new ChatMessageCursor.Factory();
}
