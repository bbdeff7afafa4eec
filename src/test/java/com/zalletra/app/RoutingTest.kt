/*
 * Robolectric tests of routing: GenericActivity building screens from a screen id or an AppScreen
 * put in the intent, AppRouteResolver asking its registered resolvers in turn, and Router's
 * intents resolving to declared activities. The resolver registry and Registry.groupUsesNewLayout
 * are global, so the resolver test unregisters what it adds in a finally block. Screens built from
 * configuration need ConfigurationManager to have fetched from the seeded server first. Views are
 * found by walking the content view tree depth-first.
 */
package com.zalletra.app

import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.widget.ListView
import android.webkit.WebView
import backend.ReplacementServer
import com.carlosefonseca.common.CFApp
import com.zalletra.screens.GenericActivity
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.services.ConfigurationManager
import com.zalletra.util.AppViewHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** J4: route intents and the single-screen views they open. */
@RunWith(RobolectricTestRunner::class)
class RoutingTest {
    /**
     * Looked up on each use, so it always gives Robolectric's application for the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CFApp.storedContext = context
        CFApp.appPreferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
    }

    @Test
    fun aConfiguredScreenListsItsViewsAndOpensEachOnItsOwn() {
        ReplacementServer.reset()
        ReplacementServer.start()
        ConfigurationManager.tryFetchConfiguration().waitForCompletion(10, TimeUnit.SECONDS)

        // Screen 10 from the seeded configuration is titled "Hotel" and lists four views.
        val activity = Robolectric.buildActivity(GenericActivity::class.java,
            Intent(context, GenericActivity::class.java).putExtra("SCREEN_ID", 10)).setup().get()
        val list = find<ListView>(activity.findViewById(android.R.id.content))!!
        assertEquals("Hotel", activity.navBar.title)
        assertEquals(4, list.adapter.count)

        // Clicking position 2, the third row, opens a single screen holding only view 103.
        list.performItemClick(null, 2, 0)
        val next = shadowOf(activity).nextStartedActivity
        // The started intent carries the screen in its extras, where getAppScreen reads it back.
        assertEquals(listOf(103), AppViewHelpers.getAppScreen(next.extras)!!.views.map { it.id })
    }

    @Test
    fun aWebViewShowsItsPageAndNoScreenCloses() {
        // makeWebView returns null for an unusable URL, so the result is asserted non-null before
        // it is wrapped in a screen.
        val web = AppScreen.makeScreen(AppView.makeWebView("http://127.0.0.1/page", "Page")!!)
        val activity = Robolectric.buildActivity(GenericActivity::class.java,
            AppViewHelpers.setAppScreenCustom(Intent(context, GenericActivity::class.java), web)).setup().get()
        val webView = find<WebView>(activity.findViewById(android.R.id.content))!!
        assertEquals("http://127.0.0.1/page", shadowOf(webView).lastLoadedUrl)

        // An intent with neither a screen id nor a screen finishes the activity at once.
        val none = Robolectric.buildActivity(GenericActivity::class.java, Intent(context, GenericActivity::class.java)).setup().get()
        assertTrue(none.isFinishing)
        // A blank URL gives no web view.
        assertNull(AppView.makeWebView(" ", "Blank"))
    }

    @Test
    fun routesGoToTheFirstResolverThatKnowsThem() {
        val requests = object : RouteResolver {
            // Answers only for Room routes and gives null for every other route, which lets the
            // next resolver have it.
            override fun get(route: AppRoute) =
                (route as? Room)?.let { r -> IntentBuilder { c -> Intent(c, GenericActivity::class.java).putExtra("r_id", r.id) } }
        }
        val fallback = object : RouteResolver {
            // Answers every route, so it decides whatever the first resolver passes on.
            override fun get(route: AppRoute) = IntentBuilder(Intent("fallback"))
        }
        AppRouteResolver.register(requests)
        // Resolvers are asked in registration order. Room(7) reaches requests first, and Sync
        // falls through to fallback.
        AppRouteResolver.register(fallback)
        try {
            assertEquals(7L, AppRouteResolver.asIntent(Room(7), context).getLongExtra("r_id", 0))
            assertEquals("fallback", AppRouteResolver.asIntent(BasicRouting.Sync, context).action)
            AppRouteResolver.unregister(fallback)
            // With only requests left, a route it does not know gives null.
            assertNull(AppRouteResolver.get(Nowhere))

            // Sync, known to no module, opens the manifest's launcher (the splash) on a cleared task.
            val sync = AppRouteResolver.asIntent(BasicRouting.Sync, context)
            assertEquals(ComponentName(context, "com.zalletra.app.SplashScreen"), sync.component)
            // Clearing the top means activities above the splash close when sync starts over.
            assertTrue(sync.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        } finally {
            // The registry is global, so both resolvers are removed even when an assert fails.
            // Removing fallback twice must not throw.
            AppRouteResolver.unregister(requests)
            AppRouteResolver.unregister(fallback)
        }
    }

    @Test
    fun everyScreenThatRouterOpensIsDeclaredInTheManifest() {
        val intents = listOf(Router.getEntityIntent(context), Router.getGroupMemberListIntent(context),
            Router.getArIntent(context, pt.beware.RouteCore.Point(1, "Tower", 38.7, -9.1)), Router.getCollectionListIntent(context),
            Router.getLocalExpertListIntent(context), Router.getEventListIntent(context), Router.userProfileIntent(context),
            Router.getPlaceListIntent(context), Router.getPlaceDetailIntentBuilder(context).build(), Router.getSettingsIntent(context),
            Router.getHomeIntent(context), Router.getSyncIntent(context), Router.getSingleScreenIntent(context, 10))
        // Set after the list is built, so the member-list intent built again on the next line
        // covers the new layout as well as the old one.
        com.zalletra.common.Registry.groupUsesNewLayout = true
        for (intent in intents + Router.getGroupMemberListIntent(context))
            // resolveActivity gives null for an activity the manifest does not declare. The
            // failure message names its class.
            assertNotNull(intent.component!!.className, context.packageManager.resolveActivity(intent, 0))
    }

    private data class Room(val id: Long) : AppRoute
    private object Nowhere : AppRoute

    /**
     * The sequence is lazy, so the search stops at the first view of type T.
     */
    private inline fun <reified T> find(view: android.view.View): T? = all(view).filterIsInstance<T>().firstOrNull()

    /**
     * Pre-order walk: a view comes first, then every descendant of each child in child order.
     */
    private fun all(view: android.view.View): Sequence<android.view.View> =
        sequenceOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())
}
