/*
 * Describes the stored Note to ObjectBox: its names, its entity id, its eight properties, its
 * relation to Request and how to get an id and a cursor. NoteCursor takes its property ids from
 * here, and the relation info ties requestId to the entity's request field so ObjectBox can read
 * and set the link. Static fields are set in the order they are declared, and the ordering below
 * depends on that.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;
import java.util.Date;
import org.threeten.bp.OffsetDateTime;

/**
 * Model metadata of Note, in the form the ObjectBox build plugin generates: each Property holds
 * its index in __ALL_PROPERTIES, its model id (MyObjectBox), its stored type and name.
 */
public final class Note_ implements EntityInfo<Note> {

    public static final String __DB_NAME = "Note";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "Note";
    public static final Class<Note> __ENTITY_CLASS = Note.class;

    @Internal
    static final NoteIdGetter __ID_GETTER = new NoteIdGetter();

    /**
     * Placed before every Property and before the relation, which all take it; if it came after
     * them, they would get null.
     */
    public final static Note_ __INSTANCE = new Note_();

    public final static Property<Note> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Its position is 1 but its model id is 7, and the cursor writes by model id, so the two
     * numbers cannot be swapped.
     */
    public final static Property<Note> requestId =
        new Property<>(__INSTANCE, 1, 7, long.class, "requestId");

    public final static Property<Note> serverId =
        new Property<>(__INSTANCE, 2, 2, Long.class, "serverId");

    public final static Property<Note> text =
        new Property<>(__INSTANCE, 3, 3, String.class, "text");

    public final static Property<Note> wasSentByUser =
        new Property<>(__INSTANCE, 4, 4, Boolean.class, "wasSentByUser");

    public final static Property<Note> wasRead =
        new Property<>(__INSTANCE, 5, 5, boolean.class, "wasRead");

    /**
     * readOn is stored as text through OffsetDateTimeConverter and createdOn as a Date through
     * OffsetDateTimeDateConverter; both reach the entity as OffsetDateTime.
     */
    public final static Property<Note> readOn =
        new Property<>(__INSTANCE, 6, 6, String.class, "readOn", false, "readOn", OffsetDateTimeConverter.class, OffsetDateTime.class);

    public final static Property<Note> createdOn =
        new Property<>(__INSTANCE, 7, 8, Date.class, "createdOn", false, "createdOn", OffsetDateTimeDateConverter.class, OffsetDateTime.class);

    /**
     * Properties are listed in the order of their first numbers; for example, createdOn is 7 and
     * comes eighth.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Note>[] __ALL_PROPERTIES = new Property[]{
        id,
        requestId,
        serverId,
        text,
        wasSentByUser,
        wasRead,
        readOn,
        createdOn
    };

    /**
     * requestId above must be set before the relation below, which passes it in as the property
     * that holds the target id.
     */
    public final static Property<Note> __ID_PROPERTY = id;

    /**
     * The to-one relation Note.request, stored in requestId.
     */
    public static final RelationInfo<Note, Request> request = new RelationInfo<>(__INSTANCE, Request_.__INSTANCE, requestId, new ToOneGetter<Note>() {
        // Returns the note's own ToOne field, the same one NoteCursor checks before it writes.
        @Override
        public ToOne<Request> getToOne(Note entity) {
            return entity.request;
        }
    });

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Note> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Note>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Note> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Note> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Note> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class NoteIdGetter implements IdGetter<Note> {
        @Override
        public long getId(Note object) {
            return object.getId();
        }
    }

    /**
     * Created last, since the cursor reads fields of this class when it is initialised.
     */
    public static final CursorFactory<Note> __CURSOR_FACTORY = new NoteCursor.Factory();
}
