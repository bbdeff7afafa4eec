/*
 * Describes the ObjectBox schema for six entities, ChatMessage, User, Note, Request,
 * VisibleNotification and PushToken, and returns a BoxStoreBuilder that carries it. builder()
 * first serializes the model through getModel(), then registers each entity's generated info
 * object, so the byte model and the registered entities cover the same six types. Every entity and
 * property pairs a small numeric id with a 64-bit uid. Each entity records its highest property
 * id, and the model records its highest entity and index ids.
 */
package com.zalletra.guestassistant;

import com.zalletra.guestassistant.chat.ChatMessage_;
import com.zalletra.guestassistant.notifications.PushToken_;
import com.zalletra.guestassistant.notifications.VisibleNotification_;
import com.zalletra.guestassistant.requests.Note_;
import com.zalletra.guestassistant.requests.Request_;
import com.zalletra.guestassistant.user.User_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
  /**
   * Returns a fresh builder on each call, from which the store is built; registration follows the
   * same entity order as the model.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(ChatMessage_.__INSTANCE);
    builder.entity(User_.__INSTANCE);
    builder.entity(Note_.__INSTANCE);
    builder.entity(Request_.__INSTANCE);
    builder.entity(VisibleNotification_.__INSTANCE);
    builder.entity(PushToken_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // Entity ids in use are 1, 2, 3, 5, 6 and 7; this marker names 7 with the same uid as
    // PushToken's entity id below.
    modelBuilder.lastEntityId(7, 1961401775557150345L);
    // Four indexes are assigned: 1 on Note.requestId, 2 on Note.serverId, 3 on Request.serverId
    // and 4 on ChatMessage.serverId, the highest, whose id and uid appear here.
    modelBuilder.lastIndexId(4, 2394977166298390918L);
    // Zero because no relation ids are assigned; Note's link to Request is declared as a
    // Relation-typed property with an index rather than through a relation id.
    modelBuilder.lastRelationId(0, 0L);

    // ChatMessage
    ModelBuilder.EntityBuilder chatMessageBuilder = modelBuilder.entity("ChatMessage");
    // Property ids 1 to 8 are all used, and the last-property marker repeats isLocalOnly's id and
    // uid.
    chatMessageBuilder.id(5, 3000413348760867105L).lastPropertyId(8, 5947631387926249696L);
    chatMessageBuilder.property("id", PropertyType.Long).id(1, 7376475326492730677L).flags(1);
    // Carries index 4, with the same id and uid as the model's last-index marker.
    chatMessageBuilder.property("serverId", PropertyType.Long).id(2, 2455039526167882990L).flags(10).indexId(4, 2394977166298390918L);
    chatMessageBuilder.property("message", PropertyType.String).id(3, 6536688290756024853L);
    chatMessageBuilder.property("isFromUser", PropertyType.Bool).id(4, 8485984676208901023L).flags(4);
    chatMessageBuilder.property("createdOn", PropertyType.String).id(5, 3450247102530956779L);
    chatMessageBuilder.property("isRead", PropertyType.Bool).id(6, 1073898627097713432L).flags(4);
    chatMessageBuilder.property("didNotifyAsRead", PropertyType.Bool).id(7, 4507575276454921364L).flags(4);
    chatMessageBuilder.property("isLocalOnly", PropertyType.Bool).id(8, 5947631387926249696L).flags(4);
    chatMessageBuilder.entityDone();

    // User
    ModelBuilder.EntityBuilder userBuilder = modelBuilder.entity("User");
    // Property ids run 1 to 29 with none unused, but declaration order differs from id order; the
    // marker 29 points at reservationId, which is declared near the end rather than last.
    userBuilder.id(2, 2326611029684170151L).lastPropertyId(29, 3340450729715828998L);
    userBuilder.property("id", PropertyType.Long).id(1, 5567464455146916468L).flags(129);
    userBuilder.property("accessToken", PropertyType.String).id(13, 2921557157894927582L);
    // Unlike serverId on ChatMessage, Note and Request, this serverId has no index.
    userBuilder.property("serverId", PropertyType.Long).id(2, 7017268648484641138L).flags(4);
    userBuilder.property("userId", PropertyType.Long).id(17, 5800216975957229181L).flags(4);
    userBuilder.property("code", PropertyType.String).id(3, 2355689182120632596L);
    userBuilder.property("name", PropertyType.String).id(4, 3871427712085573467L);
    userBuilder.property("email", PropertyType.String).id(5, 6010380913818263092L);
    userBuilder.property("phone", PropertyType.String).id(6, 8383451836709667826L);
    userBuilder.property("isDemo", PropertyType.Bool).id(7, 2760580618114001094L).flags(4);
    userBuilder.property("countryIsoCode", PropertyType.String).id(8, 2413232608625621250L);
    userBuilder.property("appId", PropertyType.Long).id(14, 3017558594093995220L).flags(4);
    userBuilder.property("entityId", PropertyType.Long).id(9, 4695368447092048497L).flags(4);
    userBuilder.property("checkInDate", PropertyType.String).id(10, 7750211489539346421L);
    userBuilder.property("checkOutDate", PropertyType.String).id(11, 7963802383489377524L);
    userBuilder.property("checkinLocation", PropertyType.String).id(12, 5530202617855362346L);
    userBuilder.property("room", PropertyType.String).id(15, 8568207102310608076L);
    userBuilder.property("language", PropertyType.String).id(16, 580371110419891347L);
    userBuilder.property("modifiedLocally", PropertyType.Bool).id(18, 5534760405832855668L).flags(4);
    userBuilder.property("reservationId", PropertyType.Int).id(29, 3340450729715828998L).flags(2);
    userBuilder.property("reservationName", PropertyType.String).id(22, 9009424807750301483L);
    userBuilder.property("reservationNumber", PropertyType.String).id(19, 4405343093160704195L);
    userBuilder.property("pmsReservationNumber", PropertyType.String).id(20, 4783326710687250727L);
    userBuilder.property("roomValidated", PropertyType.Bool).id(21, 2365496312767497622L).flags(4);
    userBuilder.property("isPreCheckinValidated", PropertyType.Bool).id(23, 3788017481904838306L).flags(4);
    userBuilder.property("accountId", PropertyType.String).id(24, 6931551362425014222L);
    userBuilder.property("sessionId", PropertyType.Long).id(25, 6617766259499872331L).flags(2);
    userBuilder.property("numberOfGuests", PropertyType.Int).id(26, 3943500965180144695L).flags(2);
    userBuilder.property("title", PropertyType.String).id(27, 978144127065909393L);
    userBuilder.property("checkoutStatus", PropertyType.String).id(28, 3749427589007886499L);
    userBuilder.entityDone();

    // Note
    ModelBuilder.EntityBuilder noteBuilder = modelBuilder.entity("Note");
    noteBuilder.id(3, 4126355922868287922L).lastPropertyId(8, 2193456548780425692L);
    noteBuilder.property("id", PropertyType.Long).id(1, 6057527820407889087L).flags(1);
    // Typed as a Relation to the Request entity, so it holds the linked Request's id; its index id
    // 1 is the lowest in the model.
    noteBuilder.property("requestId", "Request", PropertyType.Relation).id(7, 2184566852665647154L).flags(524).indexId(1, 6516496910047672598L);
    noteBuilder.property("serverId", PropertyType.Long).id(2, 3293811192687432201L).flags(10).indexId(2, 1123257509695407411L);
    noteBuilder.property("text", PropertyType.String).id(3, 9040063803733137261L);
    noteBuilder.property("wasSentByUser", PropertyType.Bool).id(4, 346411888055056606L).flags(2);
    noteBuilder.property("wasRead", PropertyType.Bool).id(5, 3051434521463316688L).flags(4);
    noteBuilder.property("readOn", PropertyType.String).id(6, 3137753758105106447L);
    // createdOn is a Date here, whereas ChatMessage and Request declare their createdOn as String.
    noteBuilder.property("createdOn", PropertyType.Date).id(8, 2193456548780425692L);
    noteBuilder.entityDone();

    // Request
    ModelBuilder.EntityBuilder requestBuilder = modelBuilder.entity("Request");
    // Property ids here have gaps: 3 to 6, 16 and 24 are not declared, and the marker 26 matches
    // newData, the highest id present.
    requestBuilder.id(1, 67722407813541471L).lastPropertyId(26, 8596259041085062253L);
    requestBuilder.property("id", PropertyType.Long).id(1, 8579729406688179186L).flags(1);
    requestBuilder.property("serverId", PropertyType.Long).id(2, 4998633122795456167L).flags(10).indexId(3, 5392832337684951447L);
    requestBuilder.property("oldData", PropertyType.String).id(7, 7533802099893099993L);
    requestBuilder.property("newData", PropertyType.String).id(26, 8596259041085062253L);
    requestBuilder.property("updatedOn", PropertyType.String).id(8, 6254705886009878262L);
    requestBuilder.property("state", PropertyType.String).id(9, 989292816382295968L);
    requestBuilder.property("createdOn", PropertyType.String).id(10, 2466153777116981649L);
    // lastCheckForNotes is a Date, while the other timestamps in this entity, such as updatedOn,
    // createdOn and lastNoteCreatedOn, are String.
    requestBuilder.property("lastCheckForNotes", PropertyType.Date).id(17, 2697513821695661551L);
    requestBuilder.property("unreadNotes", PropertyType.Int).id(18, 7045018956238351132L).flags(2);
    requestBuilder.property("typeId", PropertyType.Long).id(11, 2004961958199858435L).flags(2);
    requestBuilder.property("typeName", PropertyType.String).id(12, 1959057263210466018L);
    requestBuilder.property("typeIcon", PropertyType.String).id(13, 2477283700350463708L);
    requestBuilder.property("typeImage", PropertyType.String).id(14, 5155431167409855256L);
    requestBuilder.property("typeBackgroundImage", PropertyType.String).id(15, 2976557886523267992L);
    requestBuilder.property("lastNoteCreatedOn", PropertyType.String).id(19, 1892839670712755255L);
    requestBuilder.property("mostRecentCachedNote", PropertyType.String).id(20, 4827135618390933358L);
    requestBuilder.property("needsNotesUpdate", PropertyType.Bool).id(21, 2347748134783237216L).flags(4);
    requestBuilder.property("userFields", PropertyType.String).id(22, 3886660208694981636L);
    requestBuilder.property("content", PropertyType.String).id(23, 808030012184203701L);
    requestBuilder.property("uniworld", PropertyType.String).id(25, 690996874227028949L);
    requestBuilder.entityDone();

    // VisibleNotification
    ModelBuilder.EntityBuilder visibleNotificationBuilder = modelBuilder.entity("VisibleNotification");
    // Ids 1 to 7 are all used; the marker 7 is entityId, declared last, while title with id 6 sits
    // between message and action.
    visibleNotificationBuilder.id(6, 1514451033748165836L).lastPropertyId(7, 4607589449462404932L);
    visibleNotificationBuilder.property("id", PropertyType.Long).id(1, 824864415450507328L).flags(1);
    visibleNotificationBuilder.property("message", PropertyType.String).id(2, 7062352104831400388L);
    visibleNotificationBuilder.property("title", PropertyType.String).id(6, 8636013286352148317L);
    visibleNotificationBuilder.property("action", PropertyType.String).id(3, 4373488710803991981L);
    visibleNotificationBuilder.property("time", PropertyType.String).id(4, 6557475296619040889L);
    visibleNotificationBuilder.property("isRead", PropertyType.Bool).id(5, 8348396330414256675L).flags(4);
    visibleNotificationBuilder.property("entityId", PropertyType.Long).id(7, 4607589449462404932L).flags(2);
    visibleNotificationBuilder.entityDone();

    // PushToken
    ModelBuilder.EntityBuilder pushTokenBuilder = modelBuilder.entity("PushToken");
    // Entity id 7 and its uid are the ones named by the model's last-entity marker.
    pushTokenBuilder.id(7, 1961401775557150345L).lastPropertyId(6, 1332565634240560840L);
    pushTokenBuilder.property("id", PropertyType.Long).id(1, 3188103809401352936L).flags(129);
    pushTokenBuilder.property("token", PropertyType.String).id(2, 8748449460729382470L);
    pushTokenBuilder.property("appId", PropertyType.Long).id(3, 7581814401184999596L).flags(4);
    pushTokenBuilder.property("entityId", PropertyType.Long).id(4, 4633063791479103609L).flags(4);
    pushTokenBuilder.property("userId", PropertyType.Long).id(5, 5302112661418796958L).flags(4);
    // serverId is a String in this entity, unlike the Long serverId of ChatMessage, User, Note and
    // Request.
    pushTokenBuilder.property("serverId", PropertyType.String).id(6, 1332565634240560840L);
    pushTokenBuilder.entityDone();

    // The serialized bytes become the model argument of the BoxStoreBuilder constructor in
    // builder().
    return modelBuilder.build();
  }
}
