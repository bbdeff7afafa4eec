/*
 * Describes the User entity to ObjectBox: its name, entity id 2, its class, and one Property per
 * stored field. Each Property gives an ordinal, a store id and a stored type; for dates, location
 * and checkout status it also names a converter and a Java type. The EntityInfo methods return the
 * static fields, the __ALL_PROPERTIES table filled by the static block, the id getter and the
 * cursor factory. UserCursor reads the property ids from here when it writes a User.
 */
package com.zalletra.guestassistant.user;

import com.zalletra.guestassistant.CheckoutConverter;
import com.zalletra.guestassistant.CheckoutStatus;
import com.zalletra.guestassistant.Coord;
import com.zalletra.guestassistant.CoordConverter;
import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import org.threeten.bp.OffsetDateTime;

public final class User_ implements EntityInfo<User> {

    /**
     * These constants repeat the literals that getDbName, getEntityId and getEntityName return, so
     * a change must be made in both places to keep them in step.
     */
    public static final String __DB_NAME = "User";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "User";
    public static final Class<User> __ENTITY_CLASS = User.class;

    /**
     * The array holds 29 slots for ordinals 0 to 28; it exists before the static block below fills
     * it.
     */
    @SuppressWarnings("unchecked") public static final Property<User>[] __ALL_PROPERTIES = new Property[29];
    /**
     * This must be created before the Property fields below, which pass it to their constructors.
     * Java runs static initializers in text order, so moving this line lower would hand them null.
     */
    public static final User_ __INSTANCE = new User_();

    /**
     * The arguments are the owning entity, the ordinal, the store id, the stored type and the
     * name. The ordinal is the index in __ALL_PROPERTIES, while UserCursor tags values with the
     * store id; accessToken, for example, sits at index 1 but is written under id 13. The true
     * flag marks this as the id property.
     */
    public final static Property<User> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<User> accessToken = new Property<>(__INSTANCE, 1, 13, String.class, "accessToken");

    public final static Property<User> serverId = new Property<>(__INSTANCE, 2, 2, long.class, "serverId");

    public final static Property<User> userId = new Property<>(__INSTANCE, 3, 17, long.class, "userId");

    public final static Property<User> code = new Property<>(__INSTANCE, 4, 3, String.class, "code");

    public final static Property<User> name = new Property<>(__INSTANCE, 5, 4, String.class, "name");

    public final static Property<User> email = new Property<>(__INSTANCE, 6, 5, String.class, "email");

    public final static Property<User> phone = new Property<>(__INSTANCE, 7, 6, String.class, "phone");

    public final static Property<User> isDemo = new Property<>(__INSTANCE, 8, 7, boolean.class, "isDemo");

    public final static Property<User> countryIsoCode = new Property<>(__INSTANCE, 9, 8, String.class, "countryIsoCode");

    public final static Property<User> appId = new Property<>(__INSTANCE, 10, 14, long.class, "appId");

    public final static Property<User> entityId = new Property<>(__INSTANCE, 11, 9, long.class, "entityId");

    /**
     * The column is stored as a String, and OffsetDateTimeConverter maps it to OffsetDateTime;
     * UserCursor applies a converter of the same class before writing.
     */
    public final static Property<User> checkInDate = new Property<>(__INSTANCE, 12, 10, String.class, "checkInDate", false, "checkInDate", OffsetDateTimeConverter.class, OffsetDateTime.class);

    public final static Property<User> checkOutDate = new Property<>(__INSTANCE, 13, 11, String.class, "checkOutDate", false, "checkOutDate", OffsetDateTimeConverter.class, OffsetDateTime.class);

    /**
     * The location is held as a String column too, mapped to Coord through CoordConverter.
     */
    public final static Property<User> checkinLocation = new Property<>(__INSTANCE, 14, 12, String.class, "checkinLocation", false, "checkinLocation", CoordConverter.class, Coord.class);

    public final static Property<User> room = new Property<>(__INSTANCE, 15, 15, String.class, "room");

    public final static Property<User> language = new Property<>(__INSTANCE, 16, 16, String.class, "language");

    public final static Property<User> modifiedLocally = new Property<>(__INSTANCE, 17, 18, boolean.class, "modifiedLocally");

    public final static Property<User> reservationId = new Property<>(__INSTANCE, 18, 29, Integer.class, "reservationId");

    public final static Property<User> reservationName = new Property<>(__INSTANCE, 19, 22, String.class, "reservationName");

    public final static Property<User> reservationNumber = new Property<>(__INSTANCE, 20, 19, String.class, "reservationNumber");

    public final static Property<User> pmsReservationNumber = new Property<>(__INSTANCE, 21, 20, String.class, "pmsReservationNumber");

    public final static Property<User> roomValidated = new Property<>(__INSTANCE, 22, 21, boolean.class, "roomValidated");

    public final static Property<User> isPreCheckinValidated = new Property<>(__INSTANCE, 23, 23, boolean.class, "isPreCheckinValidated");

    public final static Property<User> accountId = new Property<>(__INSTANCE, 24, 24, String.class, "accountId");

    public final static Property<User> sessionId = new Property<>(__INSTANCE, 25, 25, Long.class, "sessionId");

    public final static Property<User> numberOfGuests = new Property<>(__INSTANCE, 26, 26, Integer.class, "numberOfGuests");

    public final static Property<User> title = new Property<>(__INSTANCE, 27, 27, String.class, "title");

    /**
     * Checkout status is stored as a String and mapped to CheckoutStatus through
     * CheckoutConverter, which UserCursor calls only for non-null values.
     */
    public final static Property<User> checkoutStatus = new Property<>(__INSTANCE, 28, 28, String.class, "checkoutStatus", false, "checkoutStatus", CheckoutConverter.class, CheckoutStatus.class);

    /**
     * This points at id, so getIdProperty returns the property flagged as the id.
     */
    @SuppressWarnings("unchecked")
    public final static Property<User> __ID_PROPERTY = id;

    @Override
    public Property<User>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "User";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public String getEntityName() {
        return "User";
    }

    @Override
    public Class<User> getEntityClass() {
        return User.class;
    }

    @Internal
    static final class UserIdGetter implements IdGetter<User> {
        public long getId(User object) {
            return object.getId();
        }
    }

    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    static {
        // Each slot index equals the Property's ordinal argument. A new property needs a larger
        // array and a slot here, or getAllProperties will not include it.
        __ALL_PROPERTIES[0] = id;
        __ALL_PROPERTIES[1] = accessToken;
        __ALL_PROPERTIES[2] = serverId;
        __ALL_PROPERTIES[3] = userId;
        __ALL_PROPERTIES[4] = code;
        __ALL_PROPERTIES[5] = name;
        __ALL_PROPERTIES[6] = email;
        __ALL_PROPERTIES[7] = phone;
        __ALL_PROPERTIES[8] = isDemo;
        __ALL_PROPERTIES[9] = countryIsoCode;
        __ALL_PROPERTIES[10] = appId;
        __ALL_PROPERTIES[11] = entityId;
        __ALL_PROPERTIES[12] = checkInDate;
        __ALL_PROPERTIES[13] = checkOutDate;
        __ALL_PROPERTIES[14] = checkinLocation;
        __ALL_PROPERTIES[15] = room;
        __ALL_PROPERTIES[16] = language;
        __ALL_PROPERTIES[17] = modifiedLocally;
        __ALL_PROPERTIES[18] = reservationId;
        __ALL_PROPERTIES[19] = reservationName;
        __ALL_PROPERTIES[20] = reservationNumber;
        __ALL_PROPERTIES[21] = pmsReservationNumber;
        __ALL_PROPERTIES[22] = roomValidated;
        __ALL_PROPERTIES[23] = isPreCheckinValidated;
        __ALL_PROPERTIES[24] = accountId;
        __ALL_PROPERTIES[25] = sessionId;
        __ALL_PROPERTIES[26] = numberOfGuests;
        __ALL_PROPERTIES[27] = title;
        __ALL_PROPERTIES[28] = checkoutStatus;
    }

    /**
     * getCursorFactory hands this to ObjectBox, linking this metadata to the UserCursor that
     * writes User objects.
     */
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();

}
