/*
 * Runs the door lock plugin through Koin with the real core, check-in and door lock modules. Only
 * the check-in repository is replaced, by a proxy whose state and stay events the test pushes
 * itself. A test typically sets the config with plugin.refreshConfig(settings(...)) and pushes a
 * check-in state. It then waits in await until DoorLockManager reaches the expected
 * DoorLockStatus, running the main looper while it waits. The replacement server answers the
 * backend calls and can have its routes swapped per test, while LockInRange places or removes a
 * lock. tearDown puts both back. Dialog tests build the setup and open-door activities and read
 * their status text and positive button.
 */
package com.zalletra.doorlock.integration

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.DoorLockEndpoints
import backend.ReplacementServer
import backend.Response
import com.carlosefonseca.common.CFApp
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.coreKoinModule
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinData
import com.zalletra.checkinnonius.CheckinNoniusDialogActivity
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.StayUpdateEvent
import com.zalletra.checkinnonius.checkinModule
import com.zalletra.doorlock.salto.SaltoWithBackendDoorLock
import com.zalletra.doorlockassaabloy.integration.R
import com.zalletra.plugins.OpenDoorProviderIntegration
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.runBlocking
import lockdevice.LockInRange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.dsl.module.module
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.OffsetDateTime

/** J21–J24: the door lock against the replacement backend, the ASSA ABLOY SDK stand-in and a lock placed in range. */
@RunWith(RobolectricTestRunner::class)
class DoorLockTest : KoinComponent {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A BehaviorSubject replays the latest check-in to any later subscriber, unlike stayEvents,
     * which only delivers events pushed after subscribing.
     */
    private val checkinState = BehaviorSubject.create<CheckinNoniusState>()
    private val stayEvents = PublishSubject.create<StayUpdateEvent>()

    /** The check-in repository keeps its guest in ObjectBox (Linux x86_64 only): its state and stay events are stood in. */
    private val checkinRepo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CheckinNoniusRepositoryInterface::class.java)) { _, m, _ ->
        when (m.name) {
            "getState" -> checkinState
            "getStayUpdateEventPublisher" -> stayEvents
            else -> throw UnsupportedOperationException(m.name)
        }
    } as CheckinNoniusRepositoryInterface

    /**
     * Room "204", with a stay from yesterday to three days ahead, so the current time lies inside
     * it.
     */
    private val checkedIn = CheckinNoniusState.CheckedIn(CheckinData(4242, "Marques", "Ana Marques", null, "AUR-1001", "AUR-1001", "204",
            OffsetDateTime.now().minusDays(1), OffsetDateTime.now().plusDays(3), null, null, null, null))
    /**
     * Set in setUp before settings() puts it into the doorlock_url config line.
     */
    private lateinit var url: String
    /**
     * Both getters resolve from Koin on each call, so they use the modules loaded in setUp.
     */
    private val manager: DoorLockManager get() = get()
    private val plugin: OpenDoorProviderIntegration get() = get()

    @Before
    fun setUp() {
        CFApp.storedContext = app
        CFApp.appPreferences = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        // Bluetooth is reported as on for the door lock code.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Clears the server's tables and routes left by an earlier test before it starts again.
        ReplacementServer.reset()
        url = ReplacementServer.start()
        // Koin is stopped first so these modules, with the proxy overriding the check-in
        // repository binding, are the only ones loaded.
        stopKoin()
        StandAloneContext.loadKoinModules(coreKoinModule, checkinModule, doorLockModule, module(override = true) { single { checkinRepo } })
    }

    @After
    fun tearDown() {
        // No lock stays in range, and the default door lock endpoints return after any route a
        // test replaced.
        LockInRange.remove()
        DoorLockEndpoints.install(ReplacementServer)
    }

    /**
     * extra is appended after "doorlock_url=$url;", e.g. "doorlock_provider=salto"; hasDoorLock
     * false makes the manager Disabled, as the first test shows.
     */
    private fun settings(extra: String = "", hasDoorLock: Boolean = true) = EntitySettingsStatus.EntitySettings(AppConfigurationDTO(18937, "List", null,
            "doorlock_url=$url;$extra", null, null, null, null, "aurora", hasDoorLock, null, null, null, null, null, null, null))

    /** What [block] gives once it isn't null, running the main looper meanwhile. */
    private fun <T : Any> await(block: () -> T?): T {
        // Thirty-second deadline.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Runs pending main-looper tasks before each check, so posted state and UI updates
            // land.
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out")
            // Gives background threads time between checks.
            Thread.sleep(50)
        }
    }

    /**
     * Returns null until the state is of type S, so await keeps polling until it is.
     */
    private inline fun <reified S : DoorLockStatus> status(): S = await { manager.stateValue as? S }

    /**
     * Config and check-in first bring the manager to NotSetup; the suspend setup then runs
     * blocking, and the inferred S of status() waits for Ready.
     */
    private fun ready(): DoorLockStatus.Ready {
        plugin.refreshConfig(settings()).blockingAwait()
        checkinState.onNext(checkedIn)
        status<DoorLockStatus.NotSetup>()
        runBlocking { manager.setup() }
        return status()
    }

    private fun <A : AppCompatActivity> start(cls: Class<A>) =
            Robolectric.buildActivity(cls).apply { get().setTheme(com.zalletra.R.style.DoorLockDialogTheme) }.setup().get()

    private fun View.button(id: Int) = findViewById<Button>(id)
    private fun View.status() = findViewById<TextView>(R.id.status_tv).text.toString()

    @Test
    fun configAndCheckinGiveTheShortcuts() {
        // Subscribed before any config, so every shortcut emission is recorded; a null value means
        // no shortcut.
        val shortcuts = plugin.shortcutObservable.test()
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        plugin.refreshConfig(settings(hasDoorLock = false)).blockingAwait()
        checkinState.onNext(CheckinNoniusState.NoCheckin)
        status<DoorLockStatus.Disabled>()
        // Without a door lock the latest shortcut is empty.
        assertNull(await { shortcuts.values().lastOrNull() }.value)

        plugin.refreshConfig(settings()).blockingAwait()
        status<DoorLockStatus.NoCheckin>()
        // With a door lock but no check-in, the "get_room_key" shortcut opens the check-in dialog.
        await { shortcuts.values().last().value?.takeIf { it.text == t("get_room_key") } }.onClick(View(home))
        assertEquals(CheckinNoniusDialogActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)

        checkinState.onNext(checkedIn)
        status<DoorLockStatus.NotSetup>()
        // Once checked in but not set up, the shortcut opens the setup activity.
        shortcuts.values().last().value!!.onClick(View(home))
        assertEquals(SetupDoorLockActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)

        runBlocking { manager.setup() }
        val open = await { shortcuts.values().last().value?.takeIf { it.text == t("open_door") } }
        assertEquals(OpenDoorDialogActivity::class.java.name, open.destination!!.component!!.className)

        // Switching the provider to salto; after the check-in is pushed again, the NotSetup state
        // is expected to carry a SaltoWithBackendDoorLock.
        plugin.refreshConfig(settings("doorlock_provider=salto")).blockingAwait()
        assertEquals(DoorLockProviders.SALTO, manager.doorLockProvider)
        checkinState.onNext(checkedIn)
        await { (manager.stateValue as? DoorLockStatus.NotSetup)?.doorLock as? SaltoWithBackendDoorLock }
    }

    @Test
    fun setupFailsThenSucceedsOnRetry() {
        plugin.refreshConfig(settings()).blockingAwait()
        checkinState.onNext(checkedIn)
        status<DoorLockStatus.NotSetup>()
        val view = start(SetupDoorLockActivity::class.java).findViewById<View>(android.R.id.content)
        assertEquals(t("enable"), view.button(R.id.positive_btn).text.toString())

        // The setup request now answers a bad request, so the first attempt fails.
        ReplacementServer.route("POST", "doorlock/setup") { Response.badRequest("Down") }
        view.button(R.id.positive_btn).performClick()
        // The failure shows a retry button and a status starting with the generic error text.
        await { view.button(R.id.positive_btn).takeIf { it.isShown && it.text == t("retry") } }
        assertTrue(view.status().startsWith(t("Label_wdaa_error_occurred_try_later")))

        // The working endpoints return, so the retry succeeds and leaves the manager Ready.
        DoorLockEndpoints.install(ReplacementServer)
        view.button(R.id.positive_btn).performClick()
        await { view.button(R.id.positive_btn).takeIf { it.isShown && it.text == t("ok") } }
        assertEquals(SetupUiState.Success.status, view.status())
        assertTrue(manager.stateValue is DoorLockStatus.Ready)
    }

    @Test
    fun openDoorFailsWhenTheLockRejectsThenOpensOnRetry() {
        ready()
        val view = start(OpenDoorDialogActivity::class.java).findViewById<View>(android.R.id.content)
        // Waits for the first non-empty status, the scanning state.
        assertEquals(OpenDoorUiState.Scanning(true).status, await { view.status().takeIf { it.isNotEmpty() } })
        // place(false) puts a lock in range that rejects the key; place(true) puts one that opens.
        LockInRange.place(false)
        await { view.button(R.id.positive_btn).takeIf { it.isShown && it.text == t("retry") } }
        assertEquals(t("doorlock_failed"), view.status())

        LockInRange.place(true)
        view.button(R.id.positive_btn).performClick()
        await { view.button(R.id.positive_btn).takeIf { it.isShown && it.text == t("ok") } }
        assertEquals(t("doorlock_unlocked"), view.status())
    }

    @Test
    fun aRoomChangeResetsTheLockAndTheDiagnosticsSetUpATestLock() {
        ready()
        // A room change brings the manager back to NotSetup and marks the last key on the server
        // as deleted.
        stayEvents.onNext(StayUpdateEvent.RoomChange)
        status<DoorLockStatus.NotSetup>()
        assertEquals("deleted", ReplacementServer.table("doorlock_keys").last().asJsonObject["state"].asString)

        // The diagnostics exist in this setup; they issue a test credential for room 205 and run a
        // fake opening within thirty seconds.
        val test = plugin.test()!!
        val now = OffsetDateTime.now()
        assertNotNull(test.testCredentialId(now, now.plusDays(2), "205", "diag-1").blockingGet()["credential_id"])
        assertTrue(test.testFake(now, now.plusDays(2), "205").blockingAwait(30, TimeUnit.SECONDS))
    }

    @Test
    fun aCheckinWithoutARoomIsLoggedNotThrown() {
        val uncaught = AtomicReference<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions are collected here instead of failing the thread; the previous
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.set(e) }
        try {
            plugin.refreshConfig(settings()).blockingAwait()
            checkinState.onNext(CheckinNoniusState.CheckedIn(checkedIn.checkinData.copy(room = null)))
            // Waits for whichever comes first: an uncaught throwable's text or a checkStatus log
            // line under the manager's tag.
            val logged = await { uncaught.get()?.toString() ?: ShadowLog.getLogsForTag(DoorLockManager.TAG).map { it.msg }.firstOrNull { it.startsWith("checkStatus") } }
            assertNull(uncaught.get())
            assertTrue(logged.contains("There's no room!"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun aCancelledConfigReadFailsTheCaller() {
        // A database reference whose single read reports cancellation at once, on the calling
        // thread.
        val denied = object : DatabaseReference(null) {
            override fun addListenerForSingleValueEvent(listener: ValueEventListener) = listener.onCancelled(DatabaseError("Permission denied"))
        }
        var result: Result<BackendDoorLockConfigJSON>? = null
        // EmptyCoroutineContext has no dispatcher, so a synchronous cancellation resumes the
        // continuation before startCoroutine returns, and result is set for the assertion.
        suspend { denied.load<BackendDoorLockConfigJSON>() }.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
        assertTrue(result?.exceptionOrNull() is DatabaseException)
    }

    @Test
    fun aLongPressOnTheOpenDoorShortcutKeepsTheKeyOutsideDemoMode() {
        // "test" is the preferences file that setUp made CFApp.appPreferences.
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putBoolean("demoDevice", false).commit()
        val shortcuts = plugin.shortcutObservable.test()
        ready()
        val open = await { shortcuts.values().lastOrNull()?.value?.takeIf { it.text == t("open_door") } }
        // Outside demo mode the long press is not handled and the manager stays Ready.
        assertFalse(open.onLongClick(View(app)))
        assertTrue(manager.stateValue is DoorLockStatus.Ready)
    }

    @Test
    fun aRotatedSetupDialogShowsOneSetupScreenAndLeavesTheOldOneAlone() {
        plugin.refreshConfig(settings()).blockingAwait()
        checkinState.onNext(checkedIn)
        status<DoorLockStatus.NotSetup>()
        val dialog = Robolectric.buildActivity(SetupDoorLockActivity::class.java).setup()
        // Holds the first activity's status view, to check that the recreated screen does not
        // write to it.
        val oldStatus = dialog.get().findViewById<TextView>(R.id.status_tv)
        val intro = oldStatus.text.toString()
        val view = dialog.recreate().get().findViewById<View>(android.R.id.content)
        // After recreation the fragment manager holds one fragment, not a restored one plus a new
        // one.
        assertEquals(1, dialog.get().supportFragmentManager.fragments.size)
        view.button(R.id.positive_btn).performClick()
        await { view.button(R.id.positive_btn).takeIf { it.isShown && it.text == t("ok") } }
        // The old screen keeps its intro text after the new one finishes setup.
        assertEquals(intro, oldStatus.text.toString())
    }

    @Test
    fun aRotatedOpenDoorDialogKeepsTheOpenedDoorAndLetsGoOfTheOldScreen() {
        ready()
        LockInRange.place(true)
        val dialog = Robolectric.buildActivity(OpenDoorDialogActivity::class.java).setup()
        val old = dialog.get()
        await { old.findViewById<View>(android.R.id.content).button(R.id.positive_btn).takeIf { it.isShown && it.text == t("ok") } }
        // With the lock gone, the recreated screen can only show "unlocked" by keeping the earlier
        // result.
        LockInRange.remove()
        val view = dialog.recreate().get().findViewById<View>(android.R.id.content)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dialog.get().supportFragmentManager.fragments.size)
        assertEquals(t("doorlock_unlocked"), view.status())
        checkinState.onNext(CheckinNoniusState.NoCheckin)
        status<DoorLockStatus.NoCheckin>()
        // Dropping the check-in does not ask the replaced activity to finish.
        assertFalse(old.isFinishing)
    }
}
