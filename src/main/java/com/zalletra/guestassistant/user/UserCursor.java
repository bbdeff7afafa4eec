/*
 * Writes User objects into an ObjectBox store through a native cursor handle. The Factory builds
 * one cursor for each transaction and handle. put reads each field from the entity and turns
 * dates, location and checkout status into database values through this cursor's converters. It
 * then sends the values in six collect calls, which must open with PUT_FLAG_FIRST and close with
 * PUT_FLAG_COMPLETE. Property ids come from the User_ metadata, and the id the store returns on
 * the last call is written back into the entity.
 */
package com.zalletra.guestassistant.user;

import com.zalletra.guestassistant.CheckoutConverter;
import com.zalletra.guestassistant.CheckoutStatus;
import com.zalletra.guestassistant.Coord;
import com.zalletra.guestassistant.CoordConverter;
import com.zalletra.guestassistant.requests.OffsetDateTimeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.threeten.bp.OffsetDateTime;

public final class UserCursor extends Cursor<User> {
    /**
     * Each constant copies the store id of one property from User_, not its ordinal; for example
     * __ID_accessToken takes the id 13 given to accessToken there, and put tags values with these
     * ids.
     */
    private static final int __ID_accessToken = User_.accessToken.id;
    private static final int __ID_serverId = User_.serverId.id;
    private static final int __ID_userId = User_.userId.id;
    private static final int __ID_code = User_.code.id;
    private static final int __ID_name = User_.name.id;
    private static final int __ID_email = User_.email.id;
    private static final int __ID_phone = User_.phone.id;
    private static final int __ID_isDemo = User_.isDemo.id;
    private static final int __ID_countryIsoCode = User_.countryIsoCode.id;
    private static final int __ID_appId = User_.appId.id;
    private static final int __ID_entityId = User_.entityId.id;
    private static final int __ID_checkInDate = User_.checkInDate.id;
    private static final int __ID_checkOutDate = User_.checkOutDate.id;
    private static final int __ID_checkinLocation = User_.checkinLocation.id;
    private static final int __ID_room = User_.room.id;
    private static final int __ID_language = User_.language.id;
    private static final int __ID_modifiedLocally = User_.modifiedLocally.id;
    private static final int __ID_reservationId = User_.reservationId.id;
    private static final int __ID_reservationName = User_.reservationName.id;
    private static final int __ID_reservationNumber = User_.reservationNumber.id;
    private static final int __ID_pmsReservationNumber = User_.pmsReservationNumber.id;
    private static final int __ID_roomValidated = User_.roomValidated.id;
    private static final int __ID_isPreCheckinValidated = User_.isPreCheckinValidated.id;
    private static final int __ID_accountId = User_.accountId.id;
    private static final int __ID_sessionId = User_.sessionId.id;
    private static final int __ID_numberOfGuests = User_.numberOfGuests.id;
    private static final int __ID_title = User_.title.id;
    private static final int __ID_checkoutStatus = User_.checkoutStatus.id;

    /**
     * User_.__CURSOR_FACTORY returns this factory, so ObjectBox can wrap a native cursor handle
     * opened inside a transaction in a UserCursor.
     */
    @Internal
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reads the id through User.getId; getId below delegates to it.
     */
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    /**
     * The converters are instance fields, so each UserCursor works with its own converter objects
     * rather than sharing them with other cursors.
     */
    private final OffsetDateTimeConverter checkInDateConverter = new OffsetDateTimeConverter();
    private final OffsetDateTimeConverter checkOutDateConverter = new OffsetDateTimeConverter();
    private final CoordConverter checkinLocationConverter = new CoordConverter();
    private final CheckoutConverter checkoutStatusConverter = new CheckoutConverter();

    /**
     * Passing User_.__INSTANCE gives the base cursor the entity's property metadata.
     */
    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(User entity) {
        // Each nullable field is paired with its property id, or with 0 when it is null. 0 with
        // null is also what the unused slots of the collect calls carry, so a null field supplies
        // no value. For example, a null accessToken gives __id13 = 0, and its slot passes 0 and
        // null.
        String accessToken = entity.getAccessToken();
        int __id13 = accessToken != null ? __ID_accessToken : 0;
        String code = entity.getCode();
        int __id3 = code != null ? __ID_code : 0;
        String name = entity.getName();
        int __id4 = name != null ? __ID_name : 0;
        String email = entity.getEmail();
        int __id5 = email != null ? __ID_email : 0;
        // The first batch opens the put with PUT_FLAG_FIRST and an id of 0; the entity id is only
        // supplied on the final call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id13, accessToken, __id3, code, __id4, name, __id5, email);
        String phone = entity.getPhone();
        int __id6 = phone != null ? __ID_phone : 0;
        String countryIsoCode = entity.getCountryIsoCode();
        int __id8 = countryIsoCode != null ? __ID_countryIsoCode : 0;
        OffsetDateTime checkInDate = entity.getCheckInDate();
        int __id10 = checkInDate != null ? __ID_checkInDate : 0;
        OffsetDateTime checkOutDate = entity.getCheckOutDate();
        int __id11 = checkOutDate != null ? __ID_checkOutDate : 0;
        // The converters run only when the id is non-zero, so they never receive null; their
        // output goes into string slots, matching the String column type in User_.
        collect400000(cursor, 0, 0, __id6, phone, __id8, countryIsoCode, __id10, __id10 != 0 ? checkInDateConverter.convertToDatabaseValue(checkInDate) : null, __id11, __id11 != 0 ? checkOutDateConverter.convertToDatabaseValue(checkOutDate) : null);
        Coord checkinLocation = entity.getCheckinLocation();
        int __id12 = checkinLocation != null ? __ID_checkinLocation : 0;
        String room = entity.getRoom();
        int __id15 = room != null ? __ID_room : 0;
        String language = entity.getLanguage();
        int __id16 = language != null ? __ID_language : 0;
        String reservationName = entity.getReservationName();
        int __id22 = reservationName != null ? __ID_reservationName : 0;
        // The Coord is converted the same guarded way, alongside three plain strings.
        collect400000(cursor, 0, 0, __id12, __id12 != 0 ? checkinLocationConverter.convertToDatabaseValue(checkinLocation) : null, __id15, room, __id16, language, __id22, reservationName);
        String reservationNumber = entity.getReservationNumber();
        int __id19 = reservationNumber != null ? __ID_reservationNumber : 0;
        String pmsReservationNumber = entity.getPmsReservationNumber();
        int __id20 = pmsReservationNumber != null ? __ID_pmsReservationNumber : 0;
        String accountId = entity.getAccountId();
        int __id24 = accountId != null ? __ID_accountId : 0;
        String title = entity.getTitle();
        int __id27 = title != null ? __ID_title : 0;
        collect400000(cursor, 0, 0, __id19, reservationNumber, __id20, pmsReservationNumber, __id24, accountId, __id27, title);
        CheckoutStatus checkoutStatus = entity.getCheckoutStatus();
        int __id28 = checkoutStatus != null ? __ID_checkoutStatus : 0;
        Integer reservationId = entity.getReservationId();
        int __id18 = reservationId != null ? __ID_reservationId : 0;
        Integer numberOfGuests = entity.getNumberOfGuests();
        int __id26 = numberOfGuests != null ? __ID_numberOfGuests : 0;
        // Boxed Integers fall back to 0 with an id of 0 when null. The primitive longs serverId,
        // userId and appId are always sent with their ids, and isDemo is sent as 1 or 0. Slots of
        // 0 and null pad the call where there are no more fields of that kind.
        collect313311(cursor, 0, 0, __id28, __id28 != 0 ? checkoutStatusConverter.convertToDatabaseValue(checkoutStatus) : null, 0, null, 0, null, 0, null, __ID_serverId, entity.getServerId(), __ID_userId, entity.getUserId(), __ID_appId, entity.getAppId(), __id18, __id18 != 0 ? reservationId : 0, __id26, __id26 != 0 ? numberOfGuests : 0, __ID_isDemo, entity.isDemo() ? 1 : 0, 0, 0, 0, 0);
        Long sessionId = entity.getSessionId();
        int __id25 = sessionId != null ? __ID_sessionId : 0;
        // The last call carries the entity's current id and PUT_FLAG_COMPLETE, which finishes the
        // put. It returns the id from the store, and setId stores that id on the entity, so a
        // later put of the same object passes it.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_entityId, entity.getEntityId(), __id25, __id25 != 0 ? sessionId : 0, __ID_modifiedLocally, entity.getModifiedLocally() ? 1 : 0, __ID_roomValidated, entity.getRoomValidated() ? 1 : 0, __ID_isPreCheckinValidated, entity.isPreCheckinValidated() ? 1 : 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }
}
