/*
 * Wraps ApiApiInterface for requests and notes. Each method passes the app's ids through, sets
 * every argument the app does not use to null, and returns the API's Single, so errors reach the
 * caller unchanged.
 */
package com.zalletra.guestuapi

import com.zalletra.api.ApiApiInterface
import com.zalletra.api.RequestUpdateStateDTO
import com.zalletra.guestassistant.requests.RequestState
import io.reactivex.Single
import io.swagger.client.model.RequestDTO
import io.swagger.client.model.RequestFullDTO
import io.swagger.client.model.RequestNoteCreateDTO
import io.swagger.client.model.RequestNoteDTO
import io.swagger.client.model.RequestNoteFullDTO

/**
 * The guest requests and their notes (requests/…) with the parameters the app uses.
 */
class NiceRequestsApi(private val api: ApiApiInterface) {

    /** One page of a user's requests. */
    class RequestList(val data: List<RequestDTO>)

    /**
     * Sends only the entity and user ids, with the remaining seven arguments null, and wraps the
     * whole result as one RequestList.
     */
    fun list(entityId: Long, chatUserId: Long): Single<RequestList> =
            api.Requests_Get(entityId, chatUserId, null, null, null, null, null, null, null).map { RequestList(it) }

    fun get(id: Int): Single<RequestFullDTO> = api.Requests_GetByIdentifier(id)

    fun create(request: RequestFullDTO): Single<RequestFullDTO> = api.Requests_Create(request)

    /**
     * Cancelling is a state update whose value is RequestState.CANCELED's name, so the string sent
     * always follows the enum constant.
     */
    fun cancel(id: Int): Single<RequestFullDTO> = api.Requests_UpdateState(id, RequestUpdateStateDTO(RequestState.CANCELED.name))

    fun createNote(requestId: Int, text: String): Single<RequestNoteFullDTO> =
            api.Requests_CreateNote(requestId, RequestNoteCreateDTO().text(text))

    /**
     * Passes requestId as both of the first two arguments and leaves the other seven null.
     */
    fun getAllNotes(requestId: Int): Single<List<RequestNoteDTO>> =
            api.Requests_GetNotes(requestId, requestId, null, null, null, null, null, null, null)

    /**
     * The note id is a Long while the request id is an Int, matching the API's parameter types.
     */
    fun markNoteAsRead(requestId: Int, noteId: Long): Single<RequestNoteFullDTO> = api.Requests_MarkNoteAsRead(requestId, noteId)
}
