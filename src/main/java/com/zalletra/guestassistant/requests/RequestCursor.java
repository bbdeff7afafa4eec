/*
 * Writes Request entities to ObjectBox, including the to-many notes relation. put gathers the
 * fields in four collect calls on the same native cursor. The first starts the record with
 * PUT_FLAG_FIRST, two more add string-typed values with flags 0, and the last adds the remaining
 * fields with PUT_FLAG_COMPLETE and returns the id. Most non-string fields pass through a
 * converter held by this cursor, and any null field is sent with property id 0 so it is left out.
 * After the id is written back, the entity is bound to the store and its pending note changes are
 * applied.
 */
package com.zalletra.guestassistant.requests;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.threeten.bp.OffsetDateTime;

/**
 * Cursor for {@link Request}
 */
public final class RequestCursor extends Cursor<Request> {
  private static final Request_.RequestIdGetter ID_GETTER = Request_.__ID_GETTER;

  private static final int __ID_serverId = Request_.serverId.id;
  private static final int __ID_oldData = Request_.oldData.id;
  private static final int __ID_newData = Request_.newData.id;
  private static final int __ID_updatedOn = Request_.updatedOn.id;
  private static final int __ID_state = Request_.state.id;
  private static final int __ID_createdOn = Request_.createdOn.id;
  private static final int __ID_lastCheckForNotes = Request_.lastCheckForNotes.id;
  private static final int __ID_unreadNotes = Request_.unreadNotes.id;
  private static final int __ID_typeId = Request_.typeId.id;
  private static final int __ID_typeName = Request_.typeName.id;
  private static final int __ID_typeIcon = Request_.typeIcon.id;
  private static final int __ID_typeImage = Request_.typeImage.id;
  private static final int __ID_typeBackgroundImage = Request_.typeBackgroundImage.id;
  private static final int __ID_lastNoteCreatedOn = Request_.lastNoteCreatedOn.id;
  private static final int __ID_mostRecentCachedNote = Request_.mostRecentCachedNote.id;
  private static final int __ID_needsNotesUpdate = Request_.needsNotesUpdate.id;
  private static final int __ID_userFields = Request_.userFields.id;
  private static final int __ID_content = Request_.content.id;
  private static final int __ID_uniworld = Request_.uniworld.id;

  /**
   * One converter instance per converted field; the four OffsetDateTime fields each get their own
   * instance of the same converter type.
   */
  private final MapConverter oldDataConverter = new MapConverter();
  private final RequestFieldConverter newDataConverter = new RequestFieldConverter();
  private final OffsetDateTimeConverter updatedOnConverter = new OffsetDateTimeConverter();
  private final RequestStateConverter stateConverter = new RequestStateConverter();
  private final OffsetDateTimeConverter createdOnConverter = new OffsetDateTimeConverter();
  private final OffsetDateTimeConverter lastNoteCreatedOnConverter =
      new OffsetDateTimeConverter();
  private final OffsetDateTimeConverter mostRecentCachedNoteConverter =
      new OffsetDateTimeConverter();
  private final StringListConverter userFieldsConverter = new StringListConverter();
  private final RequestContentConverter contentConverter = new RequestContentConverter();
  private final UniworldRequestConverter uniworldConverter = new UniworldRequestConverter();

  public RequestCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Request_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Request entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(Request entity) {
    Map<String, String> oldData = entity.getOldData();
    // A null field maps to property id 0 and a null value, so its slot is skipped and its
    // converter is never called with null.
    int __id10 = oldData != null ? __ID_oldData : 0;
    List<RequestField> newData = entity.getNewData();
    int __id12 = newData != null ? __ID_newData : 0;
    OffsetDateTime updatedOn = entity.getUpdatedOn();
    int __id15 = updatedOn != null ? __ID_updatedOn : 0;
    RequestState state = entity.getState();
    int __id13 = state != null ? __ID_state : 0;

    // First of four calls: key 0 with PUT_FLAG_FIRST opens the record, and the four converted
    // values fill its string slots.
    collect400000(
        cursor,
        0,
        PUT_FLAG_FIRST,
        __id10,
        __id10 != 0 ? oldDataConverter.convertToDatabaseValue(oldData) : null,
        __id12,
        __id12 != 0 ? newDataConverter.convertToDatabaseValue(newData) : null,
        __id15,
        __id15 != 0 ? updatedOnConverter.convertToDatabaseValue(updatedOn) : null,
        __id13,
        __id13 != 0 ? stateConverter.convertToDatabaseValue(state) : null);

    OffsetDateTime createdOn = entity.getCreatedOn();
    int __id14 = createdOn != null ? __ID_createdOn : 0;
    String typeName = entity.getTypeName();
    int __id16 = typeName != null ? __ID_typeName : 0;
    String typeIcon = entity.getTypeIcon();
    int __id17 = typeIcon != null ? __ID_typeIcon : 0;
    String typeImage = entity.getTypeImage();
    int __id18 = typeImage != null ? __ID_typeImage : 0;

    // Flags 0 mark a middle call that neither starts nor finishes the record. It adds the
    // converted createdOn plus three plain strings to the open record.
    collect400000(
        cursor,
        0,
        0,
        __id14,
        __id14 != 0 ? createdOnConverter.convertToDatabaseValue(createdOn) : null,
        __id16,
        typeName,
        __id17,
        typeIcon,
        __id18,
        typeImage);

    String typeBackgroundImage = entity.getTypeBackgroundImage();
    int __id19 = typeBackgroundImage != null ? __ID_typeBackgroundImage : 0;
    OffsetDateTime lastNoteCreatedOn =
        entity.getLastNoteCreatedOn();
    int __id20 = lastNoteCreatedOn != null ? __ID_lastNoteCreatedOn : 0;
    OffsetDateTime mostRecentCachedNote =
        entity.getMostRecentCachedNote();
    int __id21 = mostRecentCachedNote != null ? __ID_mostRecentCachedNote : 0;
    List<String> userFields = entity.getUserFields();
    int __id22 = userFields != null ? __ID_userFields : 0;

    // Third call, again with flags 0, carries the background image, both note timestamps in
    // converted form and the converted user field list.
    collect400000(
        cursor,
        0,
        0,
        __id19,
        typeBackgroundImage,
        __id20,
        __id20 != 0 ? lastNoteCreatedOnConverter.convertToDatabaseValue(lastNoteCreatedOn) : null,
        __id21,
        __id21 != 0
            ? mostRecentCachedNoteConverter.convertToDatabaseValue(mostRecentCachedNote)
            : null,
        __id22,
        __id22 != 0 ? userFieldsConverter.convertToDatabaseValue(userFields) : null);

    RequestContent content = entity.getContent();
    int __id23 = content != null ? __ID_content : 0;
    UniworldRequest uniworld = entity.getUniworld();
    int __id24 = uniworld != null ? __ID_uniworld : 0;
    Long serverId = entity.getServerId();
    int __id1 = serverId != null ? __ID_serverId : 0;
    Long typeId = entity.getTypeId();
    int __id9 = typeId != null ? __ID_typeId : 0;
    Date lastCheckForNotes = entity.getLastCheckForNotes();
    int __id3 = lastCheckForNotes != null ? __ID_lastCheckForNotes : 0;
    Integer unreadNotes = entity.getUnreadNotes();
    int __id11 = unreadNotes != null ? __ID_unreadNotes : 0;

    // Final call: the entity id as key and PUT_FLAG_COMPLETE finish the record and return its id.
    // content and uniworld go in converted form, followed by two unused slot pairs. serverId,
    // typeId and lastCheckForNotes, as epoch milliseconds from getTime, fill the long slots.
    // unreadNotes and needsNotesUpdate, the latter as 1 or 0, fill int slots, and the trailing
    // zero pairs fill unused slots.
    long __assignedId =
        collect313311(
            cursor,
            entity.getId(),
            PUT_FLAG_COMPLETE,
            __id23,
            __id23 != 0 ? contentConverter.convertToDatabaseValue(content) : null,
            __id24,
            __id24 != 0 ? uniworldConverter.convertToDatabaseValue(uniworld) : null,
            0,
            null,
            0,
            null,
            __id1,
            __id1 != 0 ? serverId : 0,
            __id9,
            __id9 != 0 ? typeId : 0,
            __id3,
            __id3 != 0
                ? lastCheckForNotes.getTime()
                : 0,
            __id11,
            __id11 != 0 ? unreadNotes : 0,
            __ID_needsNotesUpdate,
            entity.getNeedsNotesUpdate() ? 1 : 0,
            0,
            0,
            0,
            0,
            0,
            0);
    // The id is set before the relation step so the entity already carries its assigned id when
    // its notes are handled.
    entity.setId(__assignedId);

    // Binds the entity to this cursor's store, then checkApplyToManyToDb applies any pending
    // changes in the notes relation for the Note type within this same put.
    attachEntity(entity);
    checkApplyToManyToDb(entity.notes, Note.class);
    return __assignedId;
  }

  private void attachEntity(Request entity) {
    // boxStoreForEntities comes from the Cursor base class and is copied into the entity's
    // __boxStore field.
    entity.__boxStore = boxStoreForEntities;
  }

  @Internal
  static final class Factory implements CursorFactory<Request> {
    @Override
    public Cursor<Request> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new RequestCursor(tx, cursor, boxStore);
    }
  }
}
