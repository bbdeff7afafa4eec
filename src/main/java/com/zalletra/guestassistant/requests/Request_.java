/*
 * Describes the Request entity to ObjectBox: its names and entity id, every stored property with
 * its converter, the id getter, the notes backlink and the cursor factory. The EntityInfo getters
 * return these static fields. Properties declared as String with a converter are stored as text
 * and turned back into Map, List, OffsetDateTime, enum or value types when read. Query conditions
 * take these Property constants, as UserRepository does with User_.id.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.threeten.bp.OffsetDateTime;

/**
 * Model metadata of Request, in the form the ObjectBox build plugin generates: each Property holds
 * its index in __ALL_PROPERTIES, its model id (MyObjectBox), its stored type and name.
 */
public final class Request_ implements EntityInfo<Request> {

    /**
     * Gives the name of the entity's table in the store, which here equals the entity name.
     */
    public static final String __DB_NAME = "Request";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Request";
    public static final Class<Request> __ENTITY_CLASS = Request.class;

    /**
     * Holds one stateless getter, shared and returned by getIdGetter.
     */
    @Internal
    static final RequestIdGetter __ID_GETTER = new RequestIdGetter();

    /**
     * Every Property and the notes relation point to this single instance. It is declared before
     * them because Java initialises static fields in declaration order, so they never receive a
     * null instance.
     */
    public final static Request_ __INSTANCE = new Request_();

    /**
     * Arguments are the instance, the index in __ALL_PROPERTIES, the model id, the stored type and
     * the name; here true marks the id property, and its column is also named id.
     */
    public final static Property<Request> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Uses a boxed Long so that a row can hold no server id.
     */
    public final static Property<Request> serverId =
        new Property<>(__INSTANCE, 1, 2, Long.class, "serverId");

    /**
     * Has index 2 but model id 7: the two numberings are independent, and model ids here are
     * neither contiguous nor in array order.
     */
    public final static Property<Request> oldData =
        new Property<>(__INSTANCE, 2, 7, String.class, "oldData", false, "oldData", MapConverter.class, Map.class);

    /**
     * Model id 26 sits at index 3, so the position follows the entity's field order and not the
     * model ids.
     */
    public final static Property<Request> newData =
        new Property<>(__INSTANCE, 3, 26, String.class, "newData", false, "newData", RequestFieldConverter.class, List.class);

    /**
     * OffsetDateTime is kept as text through OffsetDateTimeConverter, in the same way as
     * createdOn, lastNoteCreatedOn and mostRecentCachedNote.
     */
    public final static Property<Request> updatedOn =
        new Property<>(__INSTANCE, 4, 8, String.class, "updatedOn", false, "updatedOn", OffsetDateTimeConverter.class, OffsetDateTime.class);

    public final static Property<Request> state =
        new Property<>(__INSTANCE, 5, 9, String.class, "state", false, "state", RequestStateConverter.class, RequestState.class);

    public final static Property<Request> createdOn =
        new Property<>(__INSTANCE, 6, 10, String.class, "createdOn", false, "createdOn", OffsetDateTimeConverter.class, OffsetDateTime.class);

    /**
     * Stores a java.util.Date directly, with no converter.
     */
    public final static Property<Request> lastCheckForNotes =
        new Property<>(__INSTANCE, 7, 17, Date.class, "lastCheckForNotes");

    /**
     * Uses a boxed Integer so the count can be absent; RequestsActivity shows it only when it is
     * above zero.
     */
    public final static Property<Request> unreadNotes =
        new Property<>(__INSTANCE, 8, 18, Integer.class, "unreadNotes");

    public final static Property<Request> typeId =
        new Property<>(__INSTANCE, 9, 11, Long.class, "typeId");

    public final static Property<Request> typeName =
        new Property<>(__INSTANCE, 10, 12, String.class, "typeName");

    public final static Property<Request> typeIcon =
        new Property<>(__INSTANCE, 11, 13, String.class, "typeIcon");

    public final static Property<Request> typeImage =
        new Property<>(__INSTANCE, 12, 14, String.class, "typeImage");

    public final static Property<Request> typeBackgroundImage =
        new Property<>(__INSTANCE, 13, 15, String.class, "typeBackgroundImage");

    public final static Property<Request> lastNoteCreatedOn =
        new Property<>(__INSTANCE, 14, 19, String.class, "lastNoteCreatedOn", false, "lastNoteCreatedOn", OffsetDateTimeConverter.class, OffsetDateTime.class);

    public final static Property<Request> mostRecentCachedNote =
        new Property<>(__INSTANCE, 15, 20, String.class, "mostRecentCachedNote", false, "mostRecentCachedNote", OffsetDateTimeConverter.class, OffsetDateTime.class);

    /**
     * Stores a primitive boolean that RequestMerge's withDates sets on every merge.
     */
    public final static Property<Request> needsNotesUpdate =
        new Property<>(__INSTANCE, 16, 21, boolean.class, "needsNotesUpdate");

    public final static Property<Request> userFields =
        new Property<>(__INSTANCE, 17, 22, String.class, "userFields", false, "userFields", StringListConverter.class, List.class);

    public final static Property<Request> content =
        new Property<>(__INSTANCE, 18, 23, String.class, "content", false, "content", RequestContentConverter.class, RequestContent.class);

    public final static Property<Request> uniworld =
        new Property<>(__INSTANCE, 19, 25, String.class, "uniworld", false, "uniworld", UniworldRequestConverter.class, UniworldRequest.class);

    /**
     * Each property's second constructor argument is its position here, from id at 0 to uniworld
     * at 19, twenty in all.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Request>[] __ALL_PROPERTIES = new Property[]{
        id,
        serverId,
        oldData,
        newData,
        updatedOn,
        state,
        createdOn,
        lastCheckForNotes,
        unreadNotes,
        typeId,
        typeName,
        typeIcon,
        typeImage,
        typeBackgroundImage,
        lastNoteCreatedOn,
        mostRecentCachedNote,
        needsNotesUpdate,
        userFields,
        content,
        uniworld
    };

    public final static Property<Request> __ID_PROPERTY = id;

    /**
     * The backlink Request.notes: the notes whose request (requestId) is this request.
     */
    public static final RelationInfo<Request, Note> notes = new RelationInfo<>(__INSTANCE, Note_.__INSTANCE, new ToManyGetter<Request>() {
        // Hands the store the Request side of the backlink: the entity's notes list.
        @Override
        public List<Note> getToMany(Request entity) {
            return entity.notes;
        }
    }, Note_.requestId, new ToOneGetter<Note>() {
        // Hands the store the Note side of the backlink: the ToOne that Note_.requestId stores.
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
    public Class<Request> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Request>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Request> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Request> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Runs only after the class has finished initialising, so __CURSOR_FACTORY, though declared
     * last, is set by the time this returns it.
     */
    @Override
    public CursorFactory<Request> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class RequestIdGetter implements IdGetter<Request> {
        @Override
        public long getId(Request object) {
            return object.getId();
        }
    }

    /**
     * Created last, since the cursor reads fields of this class when it is initialised.
     */
    public static final CursorFactory<Request> __CURSOR_FACTORY = new RequestCursor.Factory();
}
