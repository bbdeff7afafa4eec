/*
 * Writes PushToken entities into ObjectBox. put reads each field, pairs it with its model id taken
 * from PushToken_, passes all of them in one collect313311 call, and then sets the returned id on
 * the entity. The Factory gives the store a new cursor for each transaction.
 */
package com.zalletra.guestassistant.notifications;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link PushToken}
 */
public final class PushTokenCursor extends Cursor<PushToken> {
    private static final PushToken_.PushTokenIdGetter ID_GETTER = PushToken_.__ID_GETTER;

    /**
     * Copied from the PushToken_ properties, so a model id changed there is picked up here.
     */
    private static final int __ID_token = PushToken_.token.id;
    private static final int __ID_appId = PushToken_.appId.id;
    private static final int __ID_entityId = PushToken_.entityId.id;
    private static final int __ID_userId = PushToken_.userId.id;
    private static final int __ID_serverId = PushToken_.serverId.id;

    public PushTokenCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PushToken_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PushToken entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes every property in one call; the id is assignable, so the entity's own id is kept.
     */
    @Override
    public final long put(PushToken entity) {
        String token = entity.getToken();
        // A null string gets id 0, which marks the slot as unused, so a null token is not written
        // at all.
        int __id2 = token != null ? __ID_token : 0;
        String serverId = entity.getServerId();
        int __id6 = serverId != null ? __ID_serverId : 0;

        // appId, entityId and userId always fill the long slots; the 0/null pairs and the trailing
        // zeros mark the remaining slots as unused.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, token, __id6, serverId, 0, null, 0, null,
                __ID_appId, entity.getAppId(), __ID_entityId, entity.getEntityId(), __ID_userId, entity.getUserId(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a later put of the same object update the stored row instead of
        // adding another one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<PushToken> {
        @Override
        public Cursor<PushToken> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PushTokenCursor(tx, cursor, boxStore);
        }
    }
}
