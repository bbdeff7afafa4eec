/*
 * Robolectric tests that launch SplashScreen for a given app id and follow where its sync leads:
 * the member chooser, home, or the retry button. Each launch goes through splash, which sets the
 * app, resets EntityConfig and clears earlier started activities, so nextStartedActivity sees only
 * what this splash starts. The seeded replacement server is restarted before every test, and the
 * failed-sync test points the app at a closed port through a system property before restoring the
 * real URL.
 */
package com.zalletra.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.ReplacementServer
import com.carlosefonseca.common.CFApp
import com.zalletra.common.Registry
import com.zalletra.common.objects.AppStorage
import com.zalletra.home.HomeActivity
import com.zalletra.home.v2.HotelsHorizontalAdapter
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.services.ConfigurationManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** SplashSync's branches, as the launcher runs them. */
@RunWith(RobolectricTestRunner::class)
class SplashSyncTest {

    @Before
    fun setUp() = startBackend()

    /**
     * Runs the extras lambda on an empty Intent before launching, so callers can add extras such
     * as "txt".
     */
    private fun splash(applicationId: Int, extras: Intent.() -> Unit = {}): SplashScreen {
        BaseApp.clearAndSetNewPin(applicationId)
        EntityConfig.entityChanged(null)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return Robolectric.buildActivity(SplashScreen::class.java, Intent().apply(extras)).setup().get()
    }

    @Test
    fun aGroupWithoutAChosenMemberOpensTheMemberChooserWhereAHotelTapOpensItsHome() {
        // App 18939 with no member chosen sends the splash to the member chooser.
        val splash = splash(18939)
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(NewChooseGroupMemberActivity::class.java.name, next.component!!.className)

        val chooser = Robolectric.buildActivity(NewChooseGroupMemberActivity::class.java, next).setup().get()
        // Polls for the first TextView whose direct parent is the hotels RecyclerView. Rows appear
        // only once the chooser has loaded.
        val hotel = waitFor { views(chooser.window.decorView).firstOrNull { it is TextView && it.parent.let { p -> p is RecyclerView && p.adapter is HotelsHorizontalAdapter } } }
        hotel.performClick()
        // The chooser hands off to a new splash, and that splash's sync runs for member app 18938.
        val memberSplash = Robolectric.buildActivity(SplashScreen::class.java, shadowOf(chooser).nextStartedActivity).setup().get()
        val home = waitFor { shadowOf(memberSplash).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(18938, ConfigurationManager.applicationId)
    }

    /**
     * Pre-order list of a view and all its descendants.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aDeeplinkToAGroupOpensHomeOfTheChosenMember() {
        DeeplinkHandler.loadFromDeeplink = "https://link.appvendor.example/T7MEMBER"
        // A group link together with a stored chosen entity lets the splash skip the chooser.
        AppStorage.getInstance(CFApp.getStoredContext()).set("deeplinkChosenEntity", "18938")
        val splash = splash(18939)
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals(18938, ConfigurationManager.applicationId)
        // The stored choice marks a member as chosen.
        assertEquals(true, Registry.hasChosenMember)
    }

    @Test
    fun aFailedSyncShowsRetryAndRetryingReachesHome() {
        // start gives the server's URL, kept here so it can be restored later.
        val url = ReplacementServer.start()
        // Port 1 on localhost takes no connections, so the first sync fails and the retry button
        // shows.
        System.setProperty("zalletra.server.url", "http://127.0.0.1:1/")
        val splash = splash(18937) { putExtra("txt", "Welcome") }
        val retry = splash.findViewById<View>(com.zalletra.R.id.splash_retry)
        waitFor { retry.takeIf { it.visibility == View.VISIBLE } }

        // The real URL is restored before retrying, so the second sync succeeds.
        System.setProperty("zalletra.server.url", url)
        retry.performClick()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        // The "txt" extra given to the splash is passed on to home.
        assertEquals("Welcome", next.getStringExtra("txt"))
    }
}
