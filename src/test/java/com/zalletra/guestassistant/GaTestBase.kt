package com.zalletra.guestassistant

import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import backend.ReplacementServer
import com.carlosefonseca.common.CFApp
import com.zalletra.app.EntityConfig
import com.zalletra.app.coreKoinModule
import com.zalletra.eventnotifications.eventNotificationsKoinModule
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.services.Entity
import io.objectbox.Box
import io.objectbox.BoxStore
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module.module
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.threeten.bp.OffsetDateTime
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's guest-assistant bindings against the replacement server, with internet and entity 1
 * selected. The ObjectBox store is one for the whole run (UserStorage keeps the box it first got),
 * emptied before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GaTestBase : KoinComponent {

    companion object {
        /**
         * True only when ObjectBox's native library loads on this machine.
         */
        private val objectBoxLoads: Boolean by lazy { runCatching { BoxStore.getVersionNative() }.isSuccess }
        private val store: BoxStore by lazy {
            // A temp file's unique name is turned into a directory: the file is deleted and a
            // directory is made under that name.
            MyObjectBox.builder().directory(File.createTempFile("objectbox", "").apply { delete(); mkdirs() }).build()
        }
    }

    /** A guest of entity 1 (app 18937) in room 204, which has a VoIP extension in the seed. */
    val guest = User(code = "new", name = "Ana Marques", email = "ana@example.com", phone = "+351912345678", countryIsoCode = "PT",
            appId = 18937, entityId = 1, room = "204", language = "en", accountId = "77", reservationId = 4242, reservationNumber = "AUR-1001",
            checkInDate = OffsetDateTime.parse("2024-05-10T14:00:00+01:00"), checkOutDate = OffsetDateTime.parse("2024-05-14T11:00:00+01:00"))

    /**
     * Looked up on every access, so each test gets the binding of its own Koin setup.
     */
    val userRepo: UserRepositoryInterface get() = get()

    @Before
    fun setUpApp() {
        val app = RuntimeEnvironment.getApplication()
        // Providers are created before anything else touches the app's startup state.
        installProviders(app)
        CFApp.storedContext = app
        CFApp.appPreferences = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // The server's data is reset before it is started, so each test sees the seed.
        ReplacementServer.reset()
        ReplacementServer.start()
        // Earlier bindings are dropped. The shared store then overrides the BoxStore binding,
        // because UserStorage keeps the first box it got.
        stopKoin()
        StandAloneContext.loadKoinModules(coreKoinModule, guestAssistantKoinModule, eventNotificationsKoinModule,
                module(override = true) { single(named("BoxStore")) { store } })
        // The entity is selected only after the bindings that react to it are loaded.
        EntityConfig.entityChanged(Entity(1, "Hotel Aurora Lisboa", null, null, null, null, null, null, null))
    }

    /**
     * The manifest's content providers, created as Android does when the app's process starts
     * (Robolectric doesn't). Each test has an Application of its own, as a new process would, while
     * statics stay: androidx.startup starts afresh, and the process lifecycle counts no activity
     * started or resumed yet (those of earlier tests were never stopped).
     */
    private fun installProviders(app: Application) {
        // Clearing the static instance makes androidx.startup build a new one for this test's
        // Application.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The two counters go back to zero and both "sent" flags to true, the state of a process
        // where no activity has started yet.
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
        }
        // A manifest without providers gives null here, hence orEmpty.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** Tests that open the store run only where ObjectBox's native library loads (Linux x86_64). */
    fun requireObjectBox() {
        val reason = "ObjectBox has no native library for ${System.getProperty("os.name")} ${System.getProperty("os.arch")} (only Linux x86_64 is served): skipped"
        // The reason is also printed, so the skip is visible in the console output.
        if (!objectBoxLoads) println(reason)
        // A failed assumption marks the test skipped, not failed.
        assumeTrue(reason, objectBoxLoads)
        // The shared store is emptied here, so only tests that call this method start from an
        // empty store.
        store.removeAllObjects()
    }

    /** Points the app at a port where nothing listens. */
    fun serverUnreachable() = System.setProperty("zalletra.server.url", "http://127.0.0.1:9/")

    fun registerGuest(user: User = guest): User {
        // The timed blockingAwait returns false on timeout and does not throw. A stuck
        // registration fails at the next line's timeout.
        userRepo.register(user).blockingAwait(60, TimeUnit.SECONDS)
        return userRepo.userObservable.filter { it.isUser }.timeout(60, TimeUnit.SECONDS).blockingFirst()
    }

    fun <T> boxOf(cls: Class<T>): Box<T> = store.boxFor(cls)

    /** A guest registered before (in the store only), for when the server can't be reached. */
    fun storeRegisteredGuest() {
        // Stored under CURRENT_USER_ID with server ids set, so the repositories treat the guest as
        // registered without contacting the server.
        boxOf(User::class.java).put(guest.copy(id = UserRepository.CURRENT_USER_ID, serverId = 5, userId = 5, sessionId = 5))
    }

    /** What [block] gives once it isn't null, waiting up to a minute. */
    fun <T : Any> await(block: () -> T?): T {
        // Polls every 100 ms. The block always runs at least once, and an AssertionError is thrown
        // after a minute without a result.
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            block()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out")
            Thread.sleep(100)
        }
    }
}
