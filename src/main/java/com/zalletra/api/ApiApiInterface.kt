/*
 * Declares the Retrofit description of a remote HTTP service covering chat conversations, end-user
 * registration and stays, entity configuration, event notifications, billing, reservations,
 * service requests with their notes, and group-member search. Retrofit turns each annotated method
 * into a request: @Path values fill the braces of the relative URL, @Query values become query
 * parameters, and a @Body argument is serialized by the converter the Retrofit instance was built
 * with. Results arrive as RxJava 2 types, Single where a response body is decoded into a DTO and
 * Completable where only success or failure matters. The streams are cold, so nothing is sent
 * until subscription, and each new subscription sends the request again.
 */
package com.zalletra.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Holds no state; Retrofit.create builds the implementation, and every path here is resolved
 * against that Retrofit instance's base URL.
 */
interface ApiApiInterface {

    /**
     * Sends a PATCH with no body, and the Completable reports only whether the server accepted the
     * reception mark for this one message.
     */
    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/received")
    fun Chat_ConfirmMessageReception(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Path("messageIdentifier") messageIdentifier: Long
    ): Completable

    /**
     * Posts the new message and emits the created message decoded from the response body.
     */
    @POST("chat/{conversationIdentifier}/messages")
    fun Chat_CreateMessage(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Body messageCreateDto: ChatMessageCreateDTO
    ): Single<ChatMessageFullDTO>

    @GET("chat/{conversationIdentifier}")
    fun Chat_GetByIdentifier(
        @Path("conversationIdentifier") conversationIdentifier: String
    ): Single<ChatConversationFullDTO>

    /**
     * Uses POST with the id list as the body, and any response content is discarded because the
     * result is a Completable.
     */
    @POST("chat/{conversationIdentifier}/messages/checkread")
    fun Chat_GetChatMessagesCheckRead(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Body messageIdentifiers: List<Long>
    ): Completable

    /**
     * Every filter is nullable, and Retrofit leaves a query parameter out when its argument is
     * null, so page=2 and pageSize=20 with the rest null yields messages?page=2&pageSize=20.
     */
    @GET("chat/{conversationIdentifier}/messages")
    fun Chat_GetConversationMessages(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Query("userId") userId: Long?,
        @Query("entityId") entityId: Long?,
        @Query("fromDate") fromDate: String?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("orderBy") orderBy: String?,
        @Query("contentLanguage") contentLanguage: Int?,
        @Query("includeMetadata") includeMetadata: Boolean?
    ): Single<List<ChatMessageDTO>>

    /**
     * Retrofit binds path values by name, not by position, so identifier, though listed first,
     * still fills the second placeholder.
     */
    @GET("chat/{conversationIdentifier}/messages/{identifier}")
    fun Chat_GetMessage(
        @Path("identifier") identifier: Long,
        @Path("conversationIdentifier") conversationIdentifier: String
    ): Single<ChatMessageFullDTO>

    /**
     * The cutoff date travels as the whole request body, unlike Requests_SetAsReadBefore, which
     * puts beforeDate in the query string.
     */
    @PATCH("chat/{conversationIdentifier}/messages/allread")
    fun Chat_SetAllChatMessageAsRead(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Body fromDate: String
    ): Completable

    /**
     * Overloaded with the next method: a List<Long> selects this batch call with no result, while
     * a single Long selects the per-message PATCH that returns the updated message.
     */
    @PATCH("chat/{conversationIdentifier}/messages/read")
    fun Chat_SetChatMessageAsRead(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Body messageIdentifiers: List<Long>
    ): Completable

    @PATCH("chat/{conversationIdentifier}/messages/{messageIdentifier}/read")
    fun Chat_SetChatMessageAsRead(
        @Path("conversationIdentifier") conversationIdentifier: String,
        @Path("messageIdentifier") messageIdentifier: Long
    ): Single<ChatMessageFullDTO>

    @POST("endusers/{chatUserId}/stays")
    fun EndUsers_CreateUserStay(
        @Path("chatUserId") chatUserId: Long,
        @Body stayHistoryRecord: ChatUserHistoryRecordDTO
    ): Single<ChatUserHistoryRecordDTO>

    /**
     * stayId is nullable but fills a path segment, and Retrofit throws IllegalArgumentException
     * for a null path value when the call is made, so callers must pass a real id; the same holds
     * for EndUsers_UpdateUserStay.
     */
    @GET("endusers/{chatUserId}/stays/{stayId}")
    fun EndUsers_GetEndUserSessionData(
        @Path("chatUserId") chatUserId: Long,
        @Path("stayId") stayId: Long?
    ): Single<ChatUserHistoryRecordDTO>

    /**
     * The reply is decoded as a registration DTO, not as the ChatUserFullDTO that was sent.
     */
    @POST("endusers")
    fun EndUsers_Register(
        @Body chatUser: ChatUserFullDTO
    ): Single<ChatUserRegistrationDTO>

    /**
     * DELETE with no body, and completion of the Completable is the only success signal.
     */
    @DELETE("endusers/{chatUserId}")
    fun EndUsers_Unregister(
        @Path("chatUserId") chatUserId: Long
    ): Completable

    @PATCH("endusers/{chatUserId}")
    fun EndUsers_UpdateProfile(
        @Path("chatUserId") chatUserId: Long,
        @Body chatUserUpdateDto: ChatUserUpdateProfileDTO
    ): Single<ChatUserFullDTO>

    /**
     * Sends the reduced ChatUserHistoryRecordDTOSimple but decodes the reply as the full
     * ChatUserHistoryRecordDTO.
     */
    @PATCH("endusers/{chatUserId}/stays/{stayId}")
    fun EndUsers_UpdateUserStay(
        @Path("chatUserId") chatUserId: Long,
        @Path("stayId") stayId: Long?,
        @Body userHistoryRecord: ChatUserHistoryRecordDTOSimple
    ): Single<ChatUserHistoryRecordDTO>

    /**
     * The outcome is carried by the HTTP status alone: a 2xx completes the Completable, and an
     * error status fails it with Retrofit's HttpException.
     */
    @GET("endusers/{chatUserCode}/validation")
    fun EndUsers_ValidateEndUser(
        @Path("chatUserCode") chatUserCode: String
    ): Completable

    @GET("entities/{entityIdentifier}/config/app")
    fun Entities_GetAppConfigurations(
        @Path("entityIdentifier") entityIdentifier: Long
    ): Single<AppConfigurationDTO>

    @GET("entities/{entityIdentifier}/config/chat/state")
    fun Entities_GetChatServiceState(
        @Path("entityIdentifier") entityIdentifier: Long
    ): Single<ChatServiceStateDTO>

    /**
     * A null processed drops the filter.
     */
    @GET("event-notifications")
    fun EventNotifications_Get(
        @Query("userId") userId: Long?,
        @Query("processed") processed: Boolean?
    ): Single<List<EventNotificationDTO>>

    /**
     * identifier is an Int here, while most message ids in this interface are Long.
     */
    @POST("event-notifications/{identifier}/updates")
    fun EventNotifications_PostUpdate(
        @Path("identifier") identifier: Int,
        @Body update: EventNotificationUpdateDTO
    ): Single<EventNotificationUpdateDTO>

    /**
     * Each parameter uses a dotted name such as billParameters.room, and each null argument drops
     * its key, so a lookup by room and entityId sends only those two.
     */
    @GET("in-stay/billing")
    fun InStay_GetBill(
        @Query("billParameters.id") billParametersId: String?,
        @Query("billParameters.guestAccountId") billParametersGuestAccountId: String?,
        @Query("billParameters.reservationId") billParametersReservationId: String?,
        @Query("billParameters.room") billParametersRoom: String?,
        @Query("billParameters.entityId") billParametersEntityId: Long?,
        @Query("billParameters.entitySystemIntegrationId") billParametersEntitySystemIntegrationId: Int?
    ): Single<GuestBillDTO>

    /**
     * Same lookup as InStay_GetBill, but the parameters travel in a GetGuestBillDTO body instead
     * of the query string.
     */
    @POST("in-stay/billing")
    fun InStay_GetBillWithPost(
        @Body billParameters: GetGuestBillDTO
    ): Single<GuestBillDTO>

    /**
     * name and email are non-null and always sent, and how the String reply is decoded depends on
     * the converter the Retrofit instance uses.
     */
    @GET("membership/card/{tenantId}")
    fun Membership_GetCard(
        @Path("tenantId") tenantId: String,
        @Query("name") name: String,
        @Query("email") email: String
    ): Single<String>

    @GET("pre-stay/reservations")
    fun PreStay_GetReservation(
        @Query("reservationParameters.entity") reservationParametersEntity: Long?,
        @Query("reservationParameters.reservation") reservationParametersReservation: String?,
        @Query("reservationParameters.firstName") reservationParametersFirstName: String?,
        @Query("reservationParameters.lastName") reservationParametersLastName: String?,
        @Query("reservationParameters.email") reservationParametersEmail: String?
    ): Single<GuestReservationDTO>

    @POST("requests")
    fun Requests_Create(
        @Body entity: RequestFullDTO
    ): Single<RequestFullDTO>

    @POST("requests/{requestIdentifier}/notes")
    fun Requests_CreateNote(
        @Path("requestIdentifier") requestIdentifier: Int,
        @Body entity: RequestNoteCreateDTO
    ): Single<RequestNoteFullDTO>

    /**
     * state is a list, so Retrofit repeats the key once per element, and listOf("A","B") gives
     * state=A&state=B; an empty list or null adds nothing.
     */
    @GET("requests")
    fun Requests_Get(
        @Query("entityId") entityId: Long?,
        @Query("chatUserId") chatUserId: Long?,
        @Query("type") type: String?,
        @Query("state") state: List<String>?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("orderBy") orderBy: String?,
        @Query("contentLanguage") contentLanguage: Int?,
        @Query("includeMetadata") includeMetadata: Boolean?
    ): Single<List<RequestDTO>>

    @GET("requests/{identifier}")
    fun Requests_GetByIdentifier(
        @Path("identifier") identifier: Int
    ): Single<RequestFullDTO>

    /**
     * Same POST-with-id-list shape as Chat_GetChatMessagesCheckRead, but scoped to a request's
     * notes.
     */
    @POST("requests/{requestIdentifier}/notes/checkread")
    fun Requests_GetMessagesCheckRead(
        @Path("requestIdentifier") requestIdentifier: Int,
        @Body messageIdentifiers: List<Long>
    ): Completable

    @GET("requests/{requestIdentifier}/notes/{identifier}")
    fun Requests_GetNote(
        @Path("requestIdentifier") requestIdentifier: Int,
        @Path("identifier") identifier: Long
    ): Single<RequestNoteFullDTO>

    /**
     * requestIdentifier fills the path, while requestId is a separate optional query filter, and
     * the two are sent independently.
     */
    @GET("requests/{requestIdentifier}/notes")
    fun Requests_GetNotes(
        @Path("requestIdentifier") requestIdentifier: Int,
        @Query("requestId") requestId: Int?,
        @Query("sentByUser") sentByUser: Boolean?,
        @Query("fromDate") fromDate: String?,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("orderBy") orderBy: String?,
        @Query("contentLanguage") contentLanguage: Int?,
        @Query("includeMetadata") includeMetadata: Boolean?
    ): Single<List<RequestNoteDTO>>

    /**
     * Marks one note read and emits the updated note, the per-item counterpart of
     * Requests_SetAsReadBefore.
     */
    @PATCH("requests/{requestIdentifier}/notes/{identifier}/read")
    fun Requests_MarkNoteAsRead(
        @Path("requestIdentifier") requestIdentifier: Int,
        @Path("identifier") identifier: Long
    ): Single<RequestNoteFullDTO>

    /**
     * beforeDate is non-null, so this query parameter is always present.
     */
    @PATCH("requests/{requestIdentifier}/notes/read-before")
    fun Requests_SetAsReadBefore(
        @Path("requestIdentifier") requestIdentifier: Int,
        @Query("beforeDate") beforeDate: String
    ): Completable

    /**
     * Emits the whole updated request decoded from the response, not only the new state.
     */
    @PATCH("requests/{identifier}/state")
    fun Requests_UpdateState(
        @Path("identifier") identifier: Int,
        @Body requestPatch: RequestUpdateStateDTO
    ): Single<RequestFullDTO>

    /**
     * All nine filters share the searchQuery. prefix, and nulls are omitted, so searching by name
     * alone sends only searchQuery.name.
     */
    @GET("search/group-members")
    fun Searches_SearchGroupMembers(
        @Query("searchQuery.groupParentId") searchQueryGroupParentId: Long?,
        @Query("searchQuery.name") searchQueryName: String?,
        @Query("searchQuery.query") searchQueryQuery: String?,
        @Query("searchQuery.fullTextSearchRank") searchQueryFullTextSearchRank: Int?,
        @Query("searchQuery.page") searchQueryPage: Int?,
        @Query("searchQuery.pageSize") searchQueryPageSize: Int?,
        @Query("searchQuery.orderBy") searchQueryOrderBy: String?,
        @Query("searchQuery.contentLanguage") searchQueryContentLanguage: Int?,
        @Query("searchQuery.includeMetadata") searchQueryIncludeMetadata: Boolean?
    ): Single<List<EntityDTO>>

}
