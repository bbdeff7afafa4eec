/*
 * Describes the VisibleNotification entity to ObjectBox: one Property per field with its ordinal,
 * model property id, stored type and name, plus the id getter, cursor factory and entity id 6 the
 * store uses for this type. VisibleNotificationCursor reads its property ids from these fields, so
 * changing a number here changes where its values are stored. Static initialization order matters.
 * __INSTANCE and __ID_GETTER are created before the static block builds the properties, and the
 * property array is built after it.
 */
package com.zalletra.guestassistant.notifications;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import org.threeten.bp.OffsetDateTime;

/**
 * ObjectBox metadata for {@link VisibleNotification}.
 */
public final class VisibleNotification_ implements EntityInfo<VisibleNotification> {

    public static final Property<VisibleNotification> id;

    public static final Property<VisibleNotification> message;

    public static final Property<VisibleNotification> title;

    public static final Property<VisibleNotification> action;

    public static final Property<VisibleNotification> time;

    public static final Property<VisibleNotification> isRead;

    public static final Property<VisibleNotification> entityId;

    @Internal
    static final class VisibleNotificationIdGetter implements IdGetter<VisibleNotification> {
        @Override
        public long getId(VisibleNotification object) {
            return object.getId();
        }
    }

    @Internal
    static final VisibleNotificationIdGetter __ID_GETTER = new VisibleNotificationIdGetter();

    public final static VisibleNotification_ __INSTANCE = new VisibleNotification_();

    static {
        // The two numbers are the ordinal and then the model property id, and they differ for
        // several fields. For example, title is ordinal 2 but property id 6, and entityId is
        // ordinal 6 but id 7. The cursor uses the second number. The true flag marks id as the id
        // property.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        message = new Property<>(__INSTANCE, 1, 2, String.class, "message");
        title = new Property<>(__INSTANCE, 2, 6, String.class, "title");
        action = new Property<>(__INSTANCE, 3, 3, String.class, "action");
        // time is stored as a String and mapped to and from OffsetDateTime by
        // OffsetDateTimeConverter, the same converter type the cursor applies when writing.
        time = new Property<>(__INSTANCE, 4, 4, String.class, "time", false, "time", OffsetDateTimeConverter.class, OffsetDateTime.class);
        isRead = new Property<>(__INSTANCE, 5, 5, boolean.class, "isRead");
        entityId = new Property<>(__INSTANCE, 6, 7, Long.class, "entityId");
    }

    /**
     * Declared after the static block because static initializers run in textual order; placed
     * above it, the array would be filled with nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<VisibleNotification>[] __ALL_PROPERTIES = new Property[]{
        id,
        message,
        title,
        action,
        time,
        isRead,
        entityId
    };

    /**
     * Only valid below the static block for the same reason; it must refer to the same Property as
     * id.
     */
    public final static Property<VisibleNotification> __ID_PROPERTY = id;

    @Override
    public Property<VisibleNotification> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<VisibleNotification>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<VisibleNotification> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VisibleNotification> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final CursorFactory<VisibleNotification> __CURSOR_FACTORY = new VisibleNotificationCursor.Factory();

    public final static int __ENTITY_ID = 6;

    public final static String __ENTITY_NAME = "VisibleNotification";

    public final static String __DB_NAME = "VisibleNotification";

    public final static Class<VisibleNotification> __ENTITY_CLASS = VisibleNotification.class;

    @Override
    public int getEntityId() {
        // Returns the literal 6, equal to __ENTITY_ID, so the two must be changed together.
        return 6;
    }

    @Override
    public Class<VisibleNotification> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

}
