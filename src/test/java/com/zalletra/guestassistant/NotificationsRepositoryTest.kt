/*
 * The inbox is exercised through the repository that Koin binds. Two notifications of entity 1 go
 * in through put, and one of entity 2 is written straight to the box. Each check then filters the
 * observable or unread count for the expected value within 30 s, so order, counts, mark-all-read
 * and clear are confirmed.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.notifications.VisibleNotification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.standalone.get
import org.threeten.bp.OffsetDateTime
import java.util.concurrent.TimeUnit

/** J16: the notifications inbox of the selected entity. */
class NotificationsRepositoryTest : GaTestBase() {

    @Test
    fun inboxIsNewestFirstAndMarkAllReadClearsTheUnreadCount() {
        requireObjectBox()
        val inbox: NotificationsRepository = get()
        val now = OffsetDateTime.now()
        inbox.put(VisibleNotification(title = "Welcome", message = "Enjoy your stay", time = now.minusHours(2)))
        inbox.put(VisibleNotification(title = "Spa", message = "Spa opens at 10", time = now))
        // A notification of another entity is not in this inbox.
        boxOf(VisibleNotification::class.java)
                .put(VisibleNotification(title = "Elsewhere", time = now.plusHours(1), entityId = 2))

        inbox.refresh()
        // Filtering for size 2 skips earlier emissions. The newest time comes first, and the
        // entity-2 row is absent even though its time is the latest of the three.
        assertEquals(listOf("Spa", "Welcome"), inbox.observable.filter { it.size == 2 }.timeout(30, TimeUnit.SECONDS).blockingFirst().map { it.title })
        assertEquals(2L, inbox.unreadCount().filter { it == 2L }.timeout(30, TimeUnit.SECONDS).blockingFirst())

        inbox.markAllAsRead().blockingAwait()
        // markAllAsRead has completed before the count is read, so it must drop from 2 to 0.
        assertEquals(0L, inbox.unreadCount().filter { it == 0L }.timeout(30, TimeUnit.SECONDS).blockingFirst())

        inbox.clear().blockingAwait()
        assertEquals(emptyList<String>(), inbox.observable.filter { it.isEmpty() }.timeout(30, TimeUnit.SECONDS).blockingFirst())
    }
}
