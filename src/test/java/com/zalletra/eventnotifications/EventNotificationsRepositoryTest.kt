package com.zalletra.eventnotifications

import android.os.Looper
import backend.ReplacementServer
import com.google.gson.JsonObject
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.GaTestBase
import com.zalletra.guestassistant.notifications.NotificationsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** J18: stay events from the server change the stay, one per sync, and are marked Received/Handled. */
class EventNotificationsRepositoryTest : GaTestBase() {

    private fun event(userId: Long, type: EventNotificationType, reservationId: Int, roomNumber: String? = null) =
            ReplacementServer.insert("eventNotifications", JsonObject().apply {
                addProperty("userId", userId)
                addProperty("type", type.name)
                addProperty("processed", false)
                addProperty("payload", JsonObject().apply {
                    add("reservation", JsonObject().apply { addProperty("id", reservationId); addProperty("name", "Marques") })
                    roomNumber?.let { addProperty("roomNumber", it) }
                }.toString())
            })["id"].asLong

    private fun updates(id: Long): List<String> =
            ReplacementServer.locked { ReplacementServer.find("eventNotifications", id)!!.getAsJsonArray("updateList")?.map { it.asJsonObject["type"].asString }.orEmpty() }

    @Test
    fun roomChangeThenCheckoutAreProcessedAndMarkedHandled() {
        requireObjectBox()
        AppObservables.system.appInForeground.blockingFirst()
        shadowOf(Looper.getMainLooper()).idle()
        // The guest has the app open.
        Robolectric.buildActivity(NotificationsActivity::class.java).setup()
        val user = registerGuest()
        val roomChange = event(user.serverId, EventNotificationType.UpdateRoom, 4242, "305")
        val otherStay = event(user.serverId, EventNotificationType.Checkout, 999)
        val repository: EventNotificationsRepository = get()

        repository.syncStayEvents()
        assertEquals("305", userRepo.userObservable.filter { it.room == "305" }.timeout(60, TimeUnit.SECONDS).blockingFirst().room)
        await { updates(otherStay).takeIf { it.isNotEmpty() } }
        await { updates(roomChange).takeIf { it.size == 2 } }
        assertEquals(listOf("Handled", "Received"), updates(roomChange))
        assertEquals(listOf("Received"), updates(otherStay))
        assertEquals("305", ReplacementServer.find("stays", user.sessionId!!)!!["room"].asString)

        val checkout = event(user.serverId, EventNotificationType.Checkout, 4242)
        repository.syncStayEvents()
        val checkedOut = userRepo.userObservable.filter { it.checkoutStatus != null }.timeout(60, TimeUnit.SECONDS).blockingFirst()
        assertEquals(CheckoutRequestState.DONE, checkedOut.checkoutStatus!!.state)
        await { updates(checkout).takeIf { it.size == 2 } }
        assertEquals(true, ReplacementServer.find("eventNotifications", checkout)!!["processed"].asBoolean)
        assertEquals(listOf("Received"), updates(otherStay))
    }
}
