/*
 * Keeps a local ObjectBox copy of guest requests and their notes in step with the requests web
 * API. Screens read live box queries, and server calls write their replies into the same boxes
 * through the updateLocal overloads. Those overloads merge each DTO into the matching local entity
 * and put it only when the result differs, so observers re-emit only on real changes. Calls that
 * need the guest's ids wait on userSingle. After notes change, each request's unread count and
 * latest note date are recomputed from notesBox inside the same transaction.
 */
package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.NiceRequestsApi
import com.jakewharton.rx.replayingShare
import io.objectbox.Box
import io.objectbox.rx.observable
import io.objectbox.rx.observableOneByOne
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.swagger.client.model.ApplicationDTO
import io.swagger.client.model.ChatUserFullDTO
import io.swagger.client.model.ContentDTO
import io.swagger.client.model.EntityDTO
import io.swagger.client.model.RequestDTO
import io.swagger.client.model.RequestFullDTO
import io.swagger.client.model.RequestItemDTO
import io.swagger.client.model.RequestNoteCreateDTO
import io.swagger.client.model.RequestNoteDTO
import io.swagger.client.model.RequestNoteFullDTO
import io.swagger.client.model.RequestTypeDTO
import java.util.concurrent.atomic.AtomicBoolean
import org.threeten.bp.OffsetDateTime

/**
 * userRepository is used only to build userSingle, so it is not kept as a field.
 */
class RequestsRepositoryV2(
    private val web: NiceRequestsApi,
    val requestsBox: Box<Request>,
    val notesBox: Box<Note>,
    userRepository: UserRepositoryInterface
) : RequestsRepository {

    /**
     * Ordered by descending local id, so the most recently stored request comes first.
     * replayingShare lets every subscriber share one box query and hands late subscribers the last
     * list at once.
     */
    override val requestsObservable: Observable<List<Request>> = Observable.create<List<Request>> { emitter ->
        val disposables = CompositeDisposable()
        disposables.add(
            requestsBox.query().orderDesc(Request_.id).build().observable()
                .subscribe({ emitter.onNext(it) }, { emitter.onError(it) })
        )
        // Ties the inner box subscription to this emitter, so the query is disposed when the
        // shared stream loses its last subscriber.
        emitter.setDisposable(disposables)
    }.replayingShare()

    /**
     * Calls built on this wait for the first user whose serverId, appId and entityId are all
     * non-zero, and fail if the stream completes before one arrives.
     */
    private val userSingle = userRepository.userObservable.filter { it.serverId != 0L && it.appId != 0L && it.entityId != 0L }.firstOrError()

    override fun observeRequestAndNotes(requestId: Long): Observable<Pair<Request, List<Note>>> =
        Observable.create<Pair<Request, List<Note>>> { emitter ->
            val disposables = CompositeDisposable()
            disposables.add(
                observeRequest(requestId)
                    .switchMap { request -> observeNotes(request).map { request to it } }
                    .subscribe({ emitter.onNext(it) }, { emitter.onError(it) })
            )
            emitter.setDisposable(disposables)
        }

    override fun newUserNote(request: Request, text: String): Completable {
        // A note can only be created on the server for a request that already has a server id.
        if (request.serverId == null) return Completable.error(Exception("Request does not have a Server ID."))

        // This note is not stored yet. It is saved only after the server accepts it, when
        // updateLocal merges the reply into it and puts the result.
        val localNote = Note(text = text, wasSentByUser = true, createdOn = OffsetDateTime.now()).also { it.request.target = request }

        return web.createNote(request.serverId!!.toInt(), text).doOnSuccess { updateLocal(localNote, it) }.ignoreElement()
    }

    /**
     * A getter, so each access builds a new, unshared query over requests whose uniworld field is
     * set.
     */
    override val uniworldRequestsObservable: Observable<List<Request>>
        get() = requestsBox.query().notNull(Request_.uniworld).build().observable()
            .debugLog("UniworldChecker", "observeAllUniworld")

    /**
     * Writes the given requests as they are, without merging them with stored copies.
     */
    override fun store(requests: List<Request>) {
        requestsBox.put(requests)
    }

    override fun observeRequest(requestId: Long): Observable<Request> =
        requestsBox
            .query()
            .equal(Request_.id, requestId)
            .build().observableOneByOne()
            .doOnNext(object : Consumer<Request> {
                // The flag belongs to the Consumer made by this call. The server refresh therefore
                // runs once per returned Observable, on its first emission. The re-emission caused
                // by that refresh's own write does not start another refresh.
                val hasRun = AtomicBoolean(false)

                override fun accept(request: Request) {
                    if (hasRun.compareAndSet(false, true)) fetchRequest(request)
                }
            })

    override fun observeRequestByServerId(serverId: Long): Observable<Request> =
        requestsBox
            .query()
            .equal(Request_.serverId, serverId)
            .build().observableOneByOne()
            .doOnNext(object : Consumer<Request> {
                // Same once-only refresh as observeRequest, but the request is matched by its
                // server id.
                val hasRun = AtomicBoolean(false)

                override fun accept(request: Request) {
                    if (hasRun.compareAndSet(false, true)) fetchRequest(request)
                }
            })

    private fun fetchRequest(request: Request) {
        // Subscribes here and returns nothing; failures go to subscribeErrors under TAG. A request
        // without a server id is not fetched.
        if (request.serverId != null) web.get(request.serverId!!.toInt())
            .doOnSuccess { updateLocal(it) }
            .subscribeErrors(TAG, "Fetch Request ${request.id} (ServerId:${request.serverId})")
    }

    /**
     * Every subscription also starts a server fetch for this request's notes; requests without a
     * server id skip it.
     */
    override fun observeNotes(request: Request): Observable<List<Note>> =
        notesBox.query().equal(Note_.requestId, request.id).build().observable()
            .doOnSubscribe { fetchNotes(request).subscribeErrors(TAG, "ObserveNotes->fetchNotes") }

    // region Fetch Data

    /**
     * Merge(!!!) the local requests with the server copies.
     */
    override fun fetchLatest(): Completable = userSingle
        .debugLog(TAG, "fetchLatest")
        .flatMap { user -> web.list(user.entityId, user.serverId) }
        .doOnSuccess { updateLocal(it.data) }.ignoreElement()

    /**
     * Fetches the full copy of every request that has a server id but no data, one after another.
     * concat stops at the first failure, so later requests are skipped. That failure is logged and
     * swallowed, so the notes pass still runs and its own errors are swallowed the same way.
     */
    internal fun runMoreFetches(checkedRequests: List<Request>): Completable =
        checkedRequests
            .filter { it.serverId != null }.filter { it.data == null }
            .map { fetchFullRequest(it) }
            .let { Completable.concat(it) }
            .doOnError(logHttpErrors(TAG, "runMoreFetches")).onErrorComplete()
            .andThen(
                fetchNotes()
                    .doOnError(logHttpErrors(TAG, "runMoreFetches"))
                    .onErrorComplete()
            )

    override fun newRequest(request: Request): Completable = userSingle
        .flatMap { user -> toDTO(request, user).also { Log.v(TAG, "Creating request: $it") }.let { web.create(it) } }
        .doOnSuccess { updateLocal(request, it) }
        .ignoreElement()

    override fun newRequestOffline(request: Request): Completable {
        // Stored only locally, with no server call.
        requestsBox.put(request)
        return Completable.complete()
    }

    override fun cancelRequest(request: Request): Completable {
        // Cancelling needs the server id, so unsynced requests fail immediately.
        if (request.serverId == null) return Completable.error(Throwable("Request does not have a serverId."))

        val serverId = request.serverId!!.toInt()

        return web.cancel(serverId)
            .doOnSuccess { updateLocal(it) }
            .ignoreElement()
    }

    /**
     * The query runs when the Completable is subscribed, not when this method is called. Fetches
     * run in sequence, and the first failure skips the rest.
     */
    fun fetchNotes(): Completable = Single.fromCallable {
        requestsBox.query().equal(Request_.needsNotesUpdate, true).build().find().also { it.forEach { "REQ NEEDS NOTES UDPATE: ${it.serverId} ${it.lastNoteCreatedOn} x ${it.mostRecentCachedNote}".log() } }
    }.flatMapCompletable { reqs ->
        reqs.map { r -> fetchNotes(r) }
            .let { Completable.concat(it) }
    }

    /**
     * Requests with null unreadNotes count as zero; e.g. 2, null and 3 give 5. Each call builds
     * its own shared stream.
     */
    override fun unreadCount(): Observable<Int> = requestsObservable.map { it.sumBy { it.unreadNotes ?: 0 } }.replayingShare()

    override fun clear(): Completable {
        // Deferred, so nothing is removed until the Completable is subscribed.
        return Completable.fromAction {
            notesBox.removeAll()
            requestsBox.removeAll()
        }
    }

    // endregion

    override fun markRequestNotesAsRead(request: Request): Completable {
        if (request.serverId != null) {
            val requestServerId = request.serverId!!

            // Marks each unread incoming note that has a server id, one request at a time. Each
            // success merges the server copy, and the request's counts are rewritten when the read
            // flag changes.
            return request.notes
                .filter { it.wasSentByUser == false && !it.wasRead && it.serverId != null }
                .map { note ->
                    web.markNoteAsRead(requestServerId.toInt(), note.serverId!!).doOnSuccess {
                        updateLocal(note, it)
                    }.ignoreElement()
                }
                .let { Completable.concat(it) }
        } else {
            // For a request the server does not know, only notes without a server id are marked
            // read, and only locally.
            return Completable.fromAction {
                request.notes
                    .filter { it.wasSentByUser == false && !it.wasRead && it.serverId == null }
                    .map { it.copy(wasRead = true, readOn = OffsetDateTime.now()) }
                    .let {
                        notesBox.put(it)
                        // Written after the notes, so the unread count query already sees them as
                        // read.
                        requestsBox.put(request.updateUnreadCount().updateLatestNoteDate())
                    }
            }
        }
    }

    override fun refreshRequestByServerId(serverId: Long): Completable = fetchFullRequest(serverId)

    override fun fetchNotes(request: Request): Completable {
        if (request.serverId != null) return fetchNotes(request.serverId!!)
        else return Completable.complete()
    }

    /**
     * Unlike fetchNotes(), this only starts each request's fetch and does not wait for them. The
     * Completable completes right away, and their failures never reach it.
     */
    override fun fetchLatestNotes(): Completable = Completable.fromAction {
        requestsBox.query().equal(Request_.needsNotesUpdate, true).build().find().also { list ->
            list.forEach { r -> "UPD NOTES BATCH: ${r.id}".log() }
            list.forEach { r -> r.serverId?.let { serverId -> fetchNotes(serverId).subscribeErrors(TAG, "fetchLatestNotes: $serverId") } }
        }
    }

    internal fun fetchNotesFirstTime(request: Request): Completable = if (request.serverId != null) fetchNotesFirstTime(request.serverId!!) else Completable.complete()

    // region Fetch Notes

    fun String.log() = Log.i(TAG, this)

    /**
     * Fetch all notes belonging to a request from Web and add them (merge) to db.
     */
    private fun fetchNotesFirstTime(serverId: Long): Completable =
        web.getAllNotes(serverId.toInt())
            .debugLog("Load_requests_for_the_user", "fetchNotes(serverId=$serverId)")
            .doOnSuccess {
                // If no local request has this server id, the fetched notes are dropped.
                requestsBox.query().equal(Request_.serverId, serverId).build().findFirst()?.let { r -> updateLocalFirstTime(r, it) }
            }.ignoreElement()

    /**
     * Unlike updateLocal for notes, this keeps notes the user sent as well. It also always
     * rewrites the request, even when nothing changed.
     */
    private fun updateLocalFirstTime(request: Request, dtoNotes: List<RequestNoteDTO>) {
        notesBox.store.runInTx {
            // Clears the cached ToMany so it reloads from the box inside this transaction.
            request.notes.reset()

            // Notes are matched to local ones by server id. Merged notes equal to their local copy
            // are dropped, so unchanged notes are not rewritten. New notes are inserted oldest
            // first.
            request.notes
                .associateBy { it.serverId }
                .also { Log.i("Load_requests_for_the_user", "updateLocalFirstTime(request): ${it.keys}") }
                .let { localNotesByServer ->
                    dtoNotes
                        .map { noteDto ->
                            localNotesByServer[noteDto.id]
                                .merge(noteDto).also { note -> note.request.target = request }
                                .takeIf { note -> localNotesByServer[noteDto.id] != note }
                        }
                }
                .filterNotNull()
                .sortedBy { it.createdOn }
                .let { notesBox.put(it) }

            // Runs after the notes are put, inside the same transaction, so the counts include
            // them.
            requestsBox.put(request.updateUnreadCount().updateLatestNoteDate())
        }
    }

    internal fun fetchNotes(serverId: Long): Completable = web.getAllNotes(serverId.toInt())
        .debugLog(TAG, "fetchNotes(serverId=$serverId)")
        .doOnSuccess { dtoNotes ->
            requestsBox.query().equal(Request_.serverId, serverId).build().findFirst()?.let { r -> updateLocal(r, dtoNotes) }
        }
        .ignoreElement()

    /** Sync service notes of a request after fetching from server. */
    private fun updateLocal(request: Request, dtoNotes: List<RequestNoteDTO>) {
        // Notes the server marks as sent by the user are skipped, so the user's own notes are not
        // merged here. Otherwise it matches the first-time merge.
        notesBox.store.runInTx {
            request.notes.reset()

            request.notes
                .associateBy { it.serverId }
                .also { "updateLocal(request): ${it.keys}".log() }
                .let { localNotesByServer ->
                    dtoNotes
                        .filter { !it.isWasSentByUser }
                        .map { noteDto ->
                            localNotesByServer[noteDto.id]
                                .merge(noteDto).also { note -> note.request.target = request }
                                .takeIf { note -> localNotesByServer[noteDto.id] != note }
                        }
                }
                .filterNotNull()
                .sortedBy { it.createdOn }
                .let {
                    // Logs the two most recently stored notes before and after the put, to show
                    // what the put changed.
                    logLastNotes("updateLocal request A")
                    notesBox.put(it)
                    logLastNotes("updateLocal request B")
                    // Runs after the notes are put and inside the same transaction, so the unread
                    // count and latest date queries see the new notes. The request is written only
                    // when they change: each write makes it emit to its observers again.
                    request.copy().updateUnreadCount().updateLatestNoteDate().let { if (it != request) requestsBox.put(it) }
                }
        }
    }

    // endregion

    // region Fetch Full Request

    /** Fetch the full request from the server and merge it into the local copy. */
    private fun fetchFullRequest(request: Request): Completable = if (request.serverId != null) fetchFullRequest(request.serverId!!) else Completable.complete()

    /**
     * The server id is narrowed to Int for the API call.
     */
    internal fun fetchFullRequest(serverId: Long): Completable =
        web.get(serverId.toInt())
            .doOnSubscribe { "Fetching Full Request #$serverId.".log() }
            .doOnSuccess { updateLocal(it) }
            .ignoreElement()

    private fun updateLocal(dto: RequestFullDTO) {
        // Replies for requests that are not stored locally are ignored.
        requestsBox.query().equal(Request_.serverId, dto.id.toLong()).build().findFirst().let { if (it != null) updateLocal(it, dto) }
    }

    private fun updateLocal(request: Request, dto: RequestFullDTO) {
        // Put only when the merge changed something, so observers do not re-emit for identical
        // data.
        request.merge(dto).let { merged ->
            if (merged != request) requestsBox.put(merged)
        }
    }

    private fun updateLocal(dto: RequestDTO) {
        // Same lookup as for the full DTO, using the shorter list DTO.
        requestsBox.query().equal(Request_.serverId, dto.id.toLong()).build().findFirst().let { if (it != null) updateLocal(it, dto) }
    }

    private fun updateLocal(request: Request, dto: RequestDTO) {
        request.merge(dto).let { merged ->
            if (merged != request) requestsBox.put(merged)
        }
    }

    // endregion

    // region Update Note

    private fun updateLocal(note: Note, noteDto: RequestNoteFullDTO) {
        // Rewrites the note only when the merge changed it. The request is recomputed only when
        // the read flag flipped, because that is what changes the unread count.
        note.merge(noteDto).let { merged ->
            if (merged != note) {
                notesBox.put(merged)

                if (merged.wasRead != note.wasRead) {
                    requestsBox.put(note.request.target.updateUnreadCount().updateLatestNoteDate())
                }
            }
        }
    }

    /**
     * Loads every note to log the last two, so its cost grows with the size of the box.
     */
    private fun logLastNotes(msg: String) {
        (msg + ": " + notesBox.all.takeLast(2).joinToString("; ", transform = { "${it.id}: ${it.createdOn} - ${it.serverId}: ${it.createdOn} - ${it.wasRead}" })).log()
    }

    private fun Request.updateUnreadCount(): Request {
        // Counts this request's incoming unread notes; e.g. three notes, one sent by the user and
        // one already read, give 1. Mutates and returns the same request.
        this.unreadNotes = notesBox.query().equal(Note_.requestId, this.id).equal(Note_.wasSentByUser, false).equal(Note_.wasRead, false).build().count().toInt()
        return this
    }

    private fun Request.updateLatestNoteDate(): Request {
        val latestNote = notesBox.query().equal(Note_.requestId, this.id).orderDesc(Note_.createdOn).build().findFirst()?.createdOn
        val lastNoteFromDto = lastNoteCreatedOn
        if (latestNote != null && lastNoteFromDto != null && latestNote.isBefore(lastNoteFromDto))
            "The request lastUpdate is higher than the latest note. Probably the note status changed.".log()
        // Takes the later of the newest stored note and the server's lastNoteCreatedOn; either may
        // be null. For example, 10:00 and 10:05 give 10:05, and both null gives null.
        this.mostRecentCachedNote = listOfNotNull(latestNote, lastNoteFromDto).maxOrNull()
        return this
    }

    private fun updateLocal(dtos: List<RequestDTO>) {
        // Loads every local request and scans it once per DTO, matching by server id. Local
        // requests missing from the server list are left untouched, and only changed merges are
        // written, in one put.
        requestsBox.all
            .let { localRequests ->
                dtos
                    .map {
                        localRequests.firstOrNull { r -> r.serverId == it.id.toLong() }
                            .merge(it).takeIf { r -> localRequests.firstOrNull { r -> r.serverId == it.id.toLong() } != r }
                    }
                    .filterNotNull()
            }
            .let { requestsBox.put(it) }
    }

    // endregion

    // region To DTO

    private fun toDTO(request: Request, user: User): RequestFullDTO = RequestFullDTO()
        .platform(if (AppObservables.build.isGP) RequestFullDTO.PlatformEnum.GUESTUPHONE else RequestFullDTO.PlatformEnum.B2BAPP)
        .mobileOS(RequestFullDTO.MobileOSEnum.ANDROID)
        .chatUser(ChatUserFullDTO().id(user.serverId))
        .sourceApplication(ApplicationDTO().id(user.appId))
        .targetEntity(EntityDTO().id(user.entityId))
        .type(RequestTypeDTO().id(request.typeId!!.toInt()))
        .associatedContent(request.content?.toDTO())
        .requestItems(request.newData?.map { RequestItemDTO().key(it.key).value(it.value).code(it.code) } ?: listOf())

    private fun RequestContent.toDTO(): ContentDTO = ContentDTO()
        .id(id.toInt())
        .type(
            when (type) {
                // As an expression this when must cover every RequestContentType, so adding a type
                // needs a matching branch here.
                RequestContentType.GENERIC -> ContentDTO.TypeEnum.GENERIC
                RequestContentType.PLACE -> ContentDTO.TypeEnum.PLACE
                RequestContentType.COLLECTION -> ContentDTO.TypeEnum.COLLECTION
                RequestContentType.EVENT -> ContentDTO.TypeEnum.EVENT
            }
        )

    /**
     * Builds a creation DTO that carries only the note text.
     */
    private fun Note.toDTO(): RequestNoteCreateDTO = RequestNoteCreateDTO().text(text)

    // endregion

    companion object {
        // Uses the interface's simple name, so this class logs under "RequestsRepository".
        internal val TAG = RequestsRepository::class.java.simpleName
    }
}
