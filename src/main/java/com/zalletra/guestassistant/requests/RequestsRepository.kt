package com.zalletra.guestassistant.requests

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The guest's requests and their notes: kept in the local store and merged with the server's.
 */
interface RequestsRepository {
    /** All requests, newest first, and again on every change. */
    val requestsObservable: Observable<List<Request>>

    /** The requests that carry a Uniworld booking. */
    val uniworldRequestsObservable: Observable<List<Request>>

    /**
     * Emits the request with this id and again on every change.
     */
    fun observeRequest(requestId: Long): Observable<Request>

    /**
     * The same, looked up by the id the server gave the request.
     */
    fun observeRequestByServerId(serverId: Long): Observable<Request>

    fun observeNotes(request: Request): Observable<List<Note>>

    /**
     * The request and its notes, emitted together.
     */
    fun observeRequestAndNotes(requestId: Long): Observable<Pair<Request, List<Note>>>

    /**
     * Writes the given requests to the local store.
     */
    fun store(requests: List<Request>)

    /** Fetches the user's requests from the server and merges them into the local ones. */
    fun fetchLatest(): Completable

    /** Fetches the notes of the requests whose notes changed on the server. */
    fun fetchLatestNotes(): Completable

    /**
     * Fetches all notes of one request.
     */
    fun fetchNotes(request: Request): Completable

    fun refreshRequestByServerId(serverId: Long): Completable

    fun newRequest(request: Request): Completable

    /** Keeps the request locally only; newRequest sends it later. */
    fun newRequestOffline(request: Request): Completable

    /**
     * Asks the server to cancel the request.
     */
    fun cancelRequest(request: Request): Completable

    fun newUserNote(request: Request, text: String): Completable

    /**
     * Marks the request's unread notes as read.
     */
    fun markRequestNotesAsRead(request: Request): Completable

    /** The number of unread notes over all requests. */
    fun unreadCount(): Observable<Int>

    fun clear(): Completable
}
