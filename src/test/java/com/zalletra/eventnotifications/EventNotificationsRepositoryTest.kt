/*
 * Stay events are driven end to end against ReplacementServer. Each event is inserted as an
 * unprocessed row in the server's "eventNotifications" table. syncStayEvents is then called on the
 * repository that Koin binds. The results are awaited on the user observable and on the server's
 * updateList, stays and doorlock_keys tables. Order matters in each test: the app is put in the
 * foreground first. The guest is registered before any event carries its serverId. In the
 * door-lock test, the lock must reach Ready before the room change is sent, or there is no key to
 * delete.
 */
package com.zalletra.eventnotifications

import android.os.Looper
import backend.ReplacementServer
import com.google.gson.JsonObject
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.app.AppObservables
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.checkinModule
import com.zalletra.doorlock.integration.DoorLockManager
import com.zalletra.doorlock.integration.DoorLockStatus
import com.zalletra.doorlock.integration.doorLockModule
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.GaTestBase
import com.zalletra.guestassistant.notifications.NotificationsActivity
import com.zalletra.plugins.OpenDoorProviderIntegration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.standalone.StandAloneContext
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** J18: stay events from the server change the stay, one per sync, and are marked Received/Handled. */
class EventNotificationsRepositoryTest : GaTestBase() {

    @Before
    fun loadCheckinAndDoorLock() = StandAloneContext.loadKoinModules(checkinModule, doorLockModule)

    /** The guest has the app open, as the sync waits for. */
    private fun inForeground() {
        // Blocks until appInForeground gives its first value. It then runs the tasks posted to the
        // main looper, then takes NotificationsActivity through create, start and resume.
        AppObservables.system.appInForeground.blockingFirst()
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(NotificationsActivity::class.java).setup()
    }

    /**
     * Returns the id the server assigned to the new row. The payload is stored as a JSON string
     * rather than a nested object. roomNumber is left out of it entirely when null, which is how
     * the checkout events are built.
     */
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

    /**
     * Reads under the server lock. A row without updateList gives an empty list, which lets the
     * await calls below poll until entries appear. The !! throws if the row is missing.
     */
    private fun updates(id: Long): List<String> =
            ReplacementServer.locked { ReplacementServer.find("eventNotifications", id)!!.getAsJsonArray("updateList")?.map { it.asJsonObject["type"].asString }.orEmpty() }

    @Test
    fun roomChangeThenCheckoutAreProcessedAndMarkedHandled() {
        // Skips the test where ObjectBox cannot load, and empties the shared store.
        requireObjectBox()
        inForeground()
        val user = registerGuest()
        // Reservation 4242 is the guest's own reservationId from the base class, while 999 belongs
        // to no stay of this guest. The test expects the 4242 event to end Received and Handled,
        // and the 999 event Received only.
        val roomChange = event(user.serverId, EventNotificationType.UpdateRoom, 4242, "305")
        val otherStay = event(user.serverId, EventNotificationType.Checkout, 999)
        val repository: EventNotificationsRepository = get()

        repository.syncStayEvents()
        // Filters for the new room, so emissions from before the sync are skipped. The test fails
        // if room 305 doesn't arrive within 60 s.
        assertEquals("305", userRepo.userObservable.filter { it.room == "305" }.timeout(60, TimeUnit.SECONDS).blockingFirst().room)
        // Updates reach the server asynchronously, so both rows are polled until their expected
        // number of entries is there before the lists are compared.
        await { updates(otherStay).takeIf { it.isNotEmpty() } }
        await { updates(roomChange).takeIf { it.size == 2 } }
        assertEquals(listOf("Handled", "Received"), updates(roomChange))
        assertEquals(listOf("Received"), updates(otherStay))
        // The room change is also written back to the server's stay, which is keyed by the guest's
        // sessionId.
        assertEquals("305", ReplacementServer.find("stays", user.sessionId!!)!!["room"].asString)

        // The second event arrives after the first sync has finished, so it is only picked up by
        // the next syncStayEvents call.
        val checkout = event(user.serverId, EventNotificationType.Checkout, 4242)
        repository.syncStayEvents()
        val checkedOut = userRepo.userObservable.filter { it.checkoutStatus != null }.timeout(60, TimeUnit.SECONDS).blockingFirst()
        assertEquals(CheckoutRequestState.DONE, checkedOut.checkoutStatus!!.state)
        await { updates(checkout).takeIf { it.size == 2 } }
        // A handled event also gets its processed flag set on the server row.
        assertEquals(true, ReplacementServer.find("eventNotifications", checkout)!!["processed"].asBoolean)
        // The second sync leaves the 999 event as it was, with a single Received entry.
        assertEquals(listOf("Received"), updates(otherStay))
    }

    /** J18, J24: a guest checked in through the hub (room 204) with a ready door key is moved to room 305 at the server; the sync resets the door lock. */
    @Test
    fun aRoomChangeFromTheServerResetsTheDoorLockForTheNewRoom() {
        requireObjectBox()
        inForeground()
        val user = registerGuest()
        // The door-lock URL in the configuration string is the address ReplacementServer.start()
        // returns, so door-key calls go to the same replacement server.
        val settings = EntitySettingsStatus.EntitySettings(AppConfigurationDTO(18937, "List", null, "doorlock_url=${ReplacementServer.start()};authenticate_with_hub",
                null, null, null, null, "aurora", true, null, null, null, null, null, null, null))
        val checkin: CheckinNoniusRepositoryInterface = get()
        checkin.refreshConfig(1, settings)
        // Waits for NoCheckin so that checkIn starts from a loaded configuration.
        checkin.state.filter { it == CheckinNoniusState.NoCheckin }.timeout(60, TimeUnit.SECONDS).blockingFirst()
        val found = checkin.checkIn("AUR-1001", "Marques", "204").blockingGet()
        checkin.saveCheckin(found.stays!!.single(), found)
        // Waits until the saved check-in has marked the user's room as validated for room 204.
        userRepo.userObservable.filter { it.roomValidated }.timeout(60, TimeUnit.SECONDS).blockingFirst()
        get<OpenDoorProviderIntegration>().refreshConfig(settings).blockingAwait()
        val manager: DoorLockManager = get()
        // The main looper is idled on each poll so that work posted to it runs while the manager's
        // state is awaited.
        await { shadowOf(Looper.getMainLooper()).idle(); manager.stateValue as? DoorLockStatus.NotSetup }
        // setup is a suspend function, so it is run with runBlocking. The manager is then awaited
        // until Ready, which means a key exists.
        runBlocking { manager.setup() }
        await { shadowOf(Looper.getMainLooper()).idle(); manager.stateValue as? DoorLockStatus.Ready }

        // The stay's room is changed on the server before the event is inserted, so whatever the
        // sync reads back from the check-in stay already says 305.
        ReplacementServer.locked { ReplacementServer.find("checkinStays", 501)!!.addProperty("room", "305") }
        event(user.serverId, EventNotificationType.UpdateRoom, 501, "305")
        get<EventNotificationsRepository>().syncStayEvents()
        // The newest doorlock_keys row becoming "deleted" shows that the old room's key was
        // removed.
        await { shadowOf(Looper.getMainLooper()).idle(); ReplacementServer.locked { ReplacementServer.table("doorlock_keys").last().asJsonObject["state"].asString }.takeIf { it == "deleted" } }
        // The manager must return to NotSetup with a guest configuration for room 305, not 204.
        await { shadowOf(Looper.getMainLooper()).idle(); (manager.stateValue as? DoorLockStatus.NotSetup)?.takeIf { it.guestConfig.room == "305" } }
    }
}
