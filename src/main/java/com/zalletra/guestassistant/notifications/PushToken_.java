/*
 * Describes the stored PushToken to ObjectBox: its names, its entity id, its six properties, the
 * id getter and the cursor factory. PushTokenCursor reads its property ids from here when it
 * writes, and the EntityInfo getters hand the same static fields to the store. Static fields are
 * set in the order they are declared, so __INSTANCE comes before the properties and the factory
 * comes last.
 */
package com.zalletra.guestassistant.notifications;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Model metadata of PushToken, in the form the ObjectBox build plugin generates: each Property holds
 * its index in __ALL_PROPERTIES, its model id (MyObjectBox), its stored type and name.
 */
public final class PushToken_ implements EntityInfo<PushToken> {

    public static final String __DB_NAME = "PushToken";
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "PushToken";
    public static final Class<PushToken> __ENTITY_CLASS = PushToken.class;

    @Internal
    static final PushTokenIdGetter __ID_GETTER = new PushTokenIdGetter();

    /**
     * Each Property below takes this instance, so it must stay above them; if it were placed
     * later, they would receive null.
     */
    public final static PushToken_ __INSTANCE = new PushToken_();

    public final static Property<PushToken> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<PushToken> token =
        new Property<>(__INSTANCE, 1, 2, String.class, "token");

    /**
     * appId, entityId and userId are primitive longs and are always written by the cursor; only
     * token and serverId are skipped when null.
     */
    public final static Property<PushToken> appId =
        new Property<>(__INSTANCE, 2, 3, long.class, "appId");

    public final static Property<PushToken> entityId =
        new Property<>(__INSTANCE, 3, 4, long.class, "entityId");

    public final static Property<PushToken> userId =
        new Property<>(__INSTANCE, 4, 5, long.class, "userId");

    /**
     * Its model id is 6, and PushTokenCursor copies it as __ID_serverId.
     */
    public final static Property<PushToken> serverId =
        new Property<>(__INSTANCE, 5, 6, String.class, "serverId");

    /**
     * Listed in the order of each property's first number, which is its position here; for
     * example, serverId is 5 and comes sixth.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PushToken>[] __ALL_PROPERTIES = new Property[]{
        id,
        token,
        appId,
        entityId,
        userId,
        serverId
    };

    public final static Property<PushToken> __ID_PROPERTY = id;


    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<PushToken> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PushToken>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PushToken> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PushToken> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PushToken> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class PushTokenIdGetter implements IdGetter<PushToken> {
        @Override
        public long getId(PushToken object) {
            return object.getId();
        }
    }

    /**
     * Created last, since the cursor reads fields of this class when it is initialised.
     */
    public static final CursorFactory<PushToken> __CURSOR_FACTORY = new PushTokenCursor.Factory();
}
