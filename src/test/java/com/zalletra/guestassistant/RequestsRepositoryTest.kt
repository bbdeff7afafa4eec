/*
 * Guest requests and their notes are exercised through the Koin-bound repository. The repository
 * is cast to RequestsRepositoryV2 to read its ObjectBox box directly. Each test registers or
 * stores a guest first, since requests belong to the current user. Server-side effects are checked
 * in ReplacementServer's requests and requestNotes tables. Local effects are checked by looking
 * rows up by serverId.
 */
package com.zalletra.guestassistant

import backend.ReplacementServer
import com.google.gson.JsonObject
import com.zalletra.guestassistant.requests.Note
import com.zalletra.guestassistant.requests.Request
import com.zalletra.guestassistant.requests.RequestField
import com.zalletra.guestassistant.requests.RequestState
import com.zalletra.guestassistant.requests.Request_
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.requests.RequestsRepositoryV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.standalone.get
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** J15: guest requests and their notes, through the repository the app binds. */
class RequestsRepositoryTest : GaTestBase() {

    private val repository: RequestsRepository get() = get()
    /**
     * The cast throws if Koin binds a different implementation, so these tests assume the V2
     * repository.
     */
    private val requestsBox get() = (repository as RequestsRepositoryV2).requestsBox
    private val housekeeping = Request(typeId = 58, newData = listOf(RequestField("Towels", "2", "towels")))

    /**
     * Looks a request up by serverId and gives null when there is no local row with that id.
     */
    private fun local(serverId: Long): Request? = requestsBox.query().equal(Request_.serverId, serverId).build().findFirst()

    @Test
    fun createRequestReadStaffNoteAddNoteAndCountUnread() {
        requireObjectBox()
        registerGuest()
        repository.newRequest(housekeeping).blockingAwait(30, TimeUnit.SECONDS)
        // The list may first show the request without a serverId. Waiting for one means the server
        // has answered.
        val created = repository.requestsObservable.filter { it.size == 1 && it[0].serverId != null }.map { it[0] }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        assertEquals("Housekeeping", created.typeName)
        assertEquals(RequestState.OPEN, created.state)

        // The staff answers; the list shows one unread note and its notes are fetched.
        ReplacementServer.insert("requestNotes", JsonObject().apply {
            addProperty("requestId", created.serverId); addProperty("text", "On our way"); addProperty("wasSentByUser", false)
            addProperty("wasRead", false); addProperty("createdOn", "2020-01-01T10:00:00Z")
        })
        // andThen runs fetchLatestNotes only after fetchLatest completes. Both are needed before
        // the unread count of 1 appears.
        repository.fetchLatest().andThen(repository.fetchLatestNotes()).blockingAwait(30, TimeUnit.SECONDS)
        assertEquals(1, repository.unreadCount().filter { it == 1 }.timeout(30, TimeUnit.SECONDS).blockingFirst())
        // Polls the first emission of observeNotes until it holds a note.
        val notes: List<Note> = await { repository.observeNotes(created).blockingFirst().takeIf { it.isNotEmpty() } }
        assertEquals("On our way", notes.single().text)

        repository.newUserNote(created, "Thanks").blockingAwait(30, TimeUnit.SECONDS)
        // The request is read again from the box, rather than reusing the earlier list snapshot.
        repository.markRequestNotesAsRead(local(created.serverId!!)!!).blockingAwait(30, TimeUnit.SECONDS)
        assertEquals(0, repository.unreadCount().filter { it == 0 }.timeout(30, TimeUnit.SECONDS).blockingFirst())
        val serverNotes = ReplacementServer.table("requestNotes").map { it.asJsonObject }
        // On the server, the staff note is now marked read and the guest's note is stored with
        // wasSentByUser true.
        assertTrue(serverNotes.single { !it["wasSentByUser"].asBoolean }["wasRead"].asBoolean)
        assertEquals("Thanks", serverNotes.single { it["wasSentByUser"].asBoolean }["text"].asString)
        // The notes are sorted by createdOn before comparison, because the observable's order is
        // not asserted.
        assertEquals(listOf("On our way", "Thanks"), repository.observeNotes(local(created.serverId!!)!!).filter { it.size == 2 }
                .timeout(30, TimeUnit.SECONDS).blockingFirst().sortedBy { it.createdOn }.map { it.text })

        repository.cancelRequest(created).blockingAwait(30, TimeUnit.SECONDS)
        // Cancelling updates the local row's state to CANCELED once the call completes.
        assertEquals(RequestState.CANCELED, local(created.serverId!!)!!.state)
    }

    @Test
    fun anObservedRequestWithItsNotesSettles() {
        requireObjectBox()
        registerGuest()
        repository.newRequest(housekeeping).blockingAwait(30, TimeUnit.SECONDS)
        val created = requestsBox.all.single()
        val emissions = AtomicInteger()
        // Counts every emission of the observed request and its notes, then waits for at least
        // one.
        val observing = repository.observeRequestAndNotes(created.id).subscribe { emissions.incrementAndGet() }
        await { emissions.get().takeIf { it > 0 } }

        // Once the request and its notes are fetched nothing changes, so it stops emitting (and
        // fetching its notes again).
        val end = System.currentTimeMillis() + 30_000
        var seen = -1
        // The counter is sampled every 2 s, and the loop stops once two samples match or 30 s
        // pass. For example, samples of 3, 5 and 5 stop the loop with seen at 5. The assert after
        // dispose then requires no further emission.
        while (emissions.get() != seen && System.currentTimeMillis() < end) { seen = emissions.get(); Thread.sleep(2_000) }
        observing.dispose()
        assertEquals(seen, emissions.get())
    }

    @Test
    fun offlineRequestIsKeptAndSentLater() {
        requireObjectBox()
        registerGuest()
        // The offline request is stored locally with no serverId.
        repository.newRequestOffline(housekeeping).blockingAwait()
        val kept = requestsBox.all.single()
        assertNull(kept.serverId)
        // Without a server id nothing can be cancelled or noted.
        assertNotNull(repository.cancelRequest(kept).blockingGet())
        assertNotNull(repository.newUserNote(kept, "hello").blockingGet())

        // Sending the kept request reuses its local row with the same id, and fills in the
        // serverId of the server's single requests row.
        repository.newRequest(kept).blockingAwait(30, TimeUnit.SECONDS)
        val sent = requestsBox.all.single()
        assertEquals(kept.id, sent.id)
        assertEquals(ReplacementServer.table("requests").single().asJsonObject["id"].asLong, sent.serverId)
    }

    @Test
    fun fetchFailsWhenTheServerIsUnreachable() {
        requireObjectBox()
        storeRegisteredGuest()
        serverUnreachable()
        // The error is returned rather than thrown, so non-null means the fetch failed.
        assertNotNull(repository.fetchLatest().blockingGet(30, TimeUnit.SECONDS))
    }
}
