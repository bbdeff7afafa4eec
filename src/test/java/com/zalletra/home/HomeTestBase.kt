package com.zalletra.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import backend.ReplacementServer
import com.carlosefonseca.common.CFApp
import com.google.gson.JsonObject
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsRepositoryImpl
import com.zalletra.app.coreKoinModule
import com.zalletra.app.startBackend
import com.zalletra.membership.membershipModule
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app's home bindings against the replacement server, with internet; the entity of [appId] loaded as the splash sync does. */
@RunWith(RobolectricTestRunner::class)
abstract class HomeTestBase : KoinComponent {
    /**
     * Robolectric's application for this test, read afresh on each use.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()

    open val modules: List<Module> get() = listOf(coreKoinModule, membershipModule)

    @Before
    fun setUpApp() {
        CFApp.storedContext = context
        CFApp.appPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        startBackend()
        // Koin from an earlier test is stopped first, so only [modules] are bound when this test
        // runs.
        stopKoin()
        StandAloneContext.loadKoinModules(*modules.toTypedArray())
        EntityConfig.entityChanged(null)
    }

    /** Entity 1 offers membership, signing in at the replacement server. */
    fun enableMembership() = ReplacementServer.locked {
        // Edited under the server's lock. `!!` fails the test at once if entity 1 is absent from
        // the replacement data.
        ReplacementServer.find("entities", 1)!!.getAsJsonObject("appConfig").add("membershipConfiguration", JsonObject().apply {
            addProperty("enabled", true)
            addProperty("buttonIcon", "icons/member.png")
            // The property holds the server's base URL ending in a slash, so this gives
            // "<base>membership/authenticate/".
            addProperty("authenticationUrl", System.getProperty("zalletra.server.url") + "membership/authenticate/")
            // The cast picks Gson's String overload of addProperty, so the key is written as a
            // JSON null rather than left out.
            addProperty("statusBarLogoUrl", null as String?)
        })
    }

    /** Configuration, entity and entity settings of the app, as the splash sync loads them. */
    fun loadApp(): EntityConfig.Status.Loaded {
        // Configuration, entity, then entity settings, in the splash sync's order, each given up
        // to 10 s.
        ConfigurationManager.tryFetchConfiguration().waitForCompletion(10, TimeUnit.SECONDS)
        EntityRepository.entityV2.waitForCompletion(10, TimeUnit.SECONDS)
        EntitySettingsRepositoryImpl(StandAloneContext.getKoin().koinContext.get()).refresh()
        // Earlier statuses of other types are skipped. The test fails with a timeout if no Loaded
        // status comes within 15 s.
        return EntityConfig.status.ofType(EntityConfig.Status.Loaded::class.java).timeout(15, TimeUnit.SECONDS).blockingFirst()
    }

    /** Runs the main looper until [block] gives a value, up to 20 s. */
    fun <T : Any> await(state: () -> Any? = { null }, block: () -> T?): T {
        // Deadline of 20 000 ms from now. [state] is only evaluated for the timeout message.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Posted main-thread work runs before [block] looks, so a result delivered on the main
            // thread can be seen.
            ShadowLooper.idleMainLooper()
            // A null result means not yet. The deadline is checked after this, so a value found on
            // the last round still counts.
            block()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out: ${state()}")
            Thread.sleep(50)
        }
    }

    /** All views of [root] of type [T], in layout order. */
    inline fun <reified T : View> all(root: View): List<T> = descendants(root).filterIsInstance<T>()

    /**
     * Depth-first with the root first, then each child's subtree in child-index order.
     */
    fun descendants(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())
}
