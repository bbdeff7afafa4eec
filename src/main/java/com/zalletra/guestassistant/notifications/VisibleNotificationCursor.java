/*
 * Persists VisibleNotification entities through the ObjectBox native cursor, using property ids
 * from VisibleNotification_ and converting time with OffsetDateTimeConverter. put splits one
 * record across two collect calls. The first call opens the record with the four string-typed
 * values. The second closes it with the numeric fields and returns the id, which is stored back on
 * the entity.
 */
package com.zalletra.guestassistant.notifications;

import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.threeten.bp.OffsetDateTime;

/**
 * Cursor for {@link VisibleNotification}
 */
public final class VisibleNotificationCursor extends Cursor<VisibleNotification> {
    private final static VisibleNotification_.VisibleNotificationIdGetter ID_GETTER = VisibleNotification_.__ID_GETTER;

    private final static int __ID_message = VisibleNotification_.message.id;
    private final static int __ID_title = VisibleNotification_.title.id;
    private final static int __ID_action = VisibleNotification_.action.id;
    private final static int __ID_time = VisibleNotification_.time.id;
    private final static int __ID_isRead = VisibleNotification_.isRead.id;
    private final static int __ID_entityId = VisibleNotification_.entityId.id;

    private final OffsetDateTimeConverter timeConverter = new OffsetDateTimeConverter();

    public VisibleNotificationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VisibleNotification_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VisibleNotification entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(VisibleNotification entity) {
        String message = entity.getMessage();
        // A null field maps to property id 0, which leaves its slot out of the record and keeps
        // the converter from ever seeing a null time.
        int __id1 = message != null ? __ID_message : 0;
        String title = entity.getTitle();
        int __id4 = title != null ? __ID_title : 0;
        String action = entity.getAction();
        int __id2 = action != null ? __ID_action : 0;
        OffsetDateTime time = entity.getTime();
        int __id5 = time != null ? __ID_time : 0;

        // PUT_FLAG_FIRST with key 0 starts the record without finishing it; the entity id is
        // passed only on the completing call below.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, message, __id4, title, __id2, action, __id5, __id5 != 0 ? timeConverter.convertToDatabaseValue(time) : null);

        Long entityId = entity.getEntityId();
        int __id6 = entityId != null ? __ID_entityId : 0;

        // PUT_FLAG_COMPLETE ends the record begun above. entityId fills a long slot only when
        // non-null, isRead is sent as 1 or 0, and the returned value is the record's id.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id6, __id6 != 0 ? entityId : 0,
                __ID_isRead, entity.isRead() ? 1 : 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<VisibleNotification> {
        @Override
        public Cursor<VisibleNotification> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VisibleNotificationCursor(tx, cursor, boxStore);
        }
    }
}
