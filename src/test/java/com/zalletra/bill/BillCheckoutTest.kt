/*
 * Robolectric tests of the bill: express checkout driven from its dialog on a controlled clock,
 * and the rows BillAdapter draws. The checkout test swaps RxJava's computation scheduler for a
 * TestScheduler wrapper that records delays, so status polls fire only when the test advances
 * time. It waits for the 5 s retry to be set before moving the clock, then reads poll counts and
 * the checkout's final state from the replacement server. RxJavaPlugins is reset after every test,
 * since the swap is global.
 */
package com.zalletra.bill

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.ReplacementServer
import com.zalletra.R
import com.zalletra.app.AppRoute
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.BasicRouting
import com.zalletra.app.IntentBuilder
import com.zalletra.app.RouteResolver
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinTestBase
import com.zalletra.guestassistant.CheckoutRequestState
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.OffsetDateTime
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** J32: express checkout from its dialog, polled every 5 s until the front desk resolves it; the bill's rows. */
class BillCheckoutTest : CheckinTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Undoes the global scheduler swap made in the checkout test, so other tests get real
     * schedulers.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    /**
     * Reads the first checkout row's poll count under the server's lock. Gives null when there is
     * no checkout yet or the row has no "polls".
     */
    private fun polls() = ReplacementServer.locked { ReplacementServer.table("checkouts").firstOrNull()?.asJsonObject?.get("polls")?.asInt }

    @Test
    fun aConfirmedCheckoutIsPolledEveryFiveSecondsUntilDoneThenTheResultIsShown() {
        requireObjectBox()
        registerGuest()
        val checkoutRepo = get<CheckoutRepositoryInterface>()
        // As the app's start does: the Sync route.
        AppRouteResolver.register(object : RouteResolver {
            // Only Sync gets an intent, and every other route gives null.
            override fun get(route: AppRoute) = if (route == BasicRouting.Sync) IntentBuilder(Intent("test.SYNC")) else null
        })
        val clock = NotingClock(TestScheduler())
        // Every computation-scheduler lookup now gets the test clock, so timed retries wait for
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val dialog = Robolectric.buildActivity(BillCheckoutDialogActivity::class.java,
            BillCheckoutDialogActivity.intent(app, CheckoutDialogConfig(entityId = 1, chatUserId = 41, amount = 402.5))).setup().get()

        dialog.findViewById<View>(R.id.positive_btn).performClick()
        // The first status request was answered Created and the app has set its retry on the clock, 5 s ahead;
        // only then does the clock move. A retry that falls due sends its request before advanceTimeBy returns.
        awaitUi { clock.delays.takeIf { 5L in it } }
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        // Four seconds after the retry was set, the server has still counted only the first poll.
        assertEquals(1, polls())
        // The fifth second makes the retry fall due. Its answer resolves the checkout and the
        // dialog reaches Success.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        awaitUi { dialog.uiState.value as? BillCheckoutDialogState.Success }
        assertEquals(t("ok"), dialog.findViewById<TextView>(R.id.positive_btn).text.toString())

        // Closing the dialog also waits on this clock, so another 5 s lets it finish.
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        awaitUi { dialog.isFinishing.takeIf { it } }
        assertEquals(CheckoutRequestState.DONE, checkoutRepo.status.blockingFirst().state)
        // Guest bill 801 on the server is marked checked out.
        assertEquals(true, ReplacementServer.find("guestBills", 801)!!["checkedOut"].asBoolean)
        // The result may come as a started activity or as a notification. The first one present is
        // returned, and the assert requires the activity.
        val shown = awaitUi {
            shadowOf(app).nextStartedActivity?.component?.className
                ?: app.getSystemService(NotificationManager::class.java).activeNotifications.firstOrNull()?.let { "notification" }
        }
        assertEquals(CheckoutResultActivity::class.java.name, shown)
    }

    /** The test's clock as the app's computation scheduler, noting how far ahead, in seconds, each task set directly on it falls due. */
    private class NotingClock(private val clock: TestScheduler) : Scheduler() {
        /**
         * Written by scheduleDirect on whatever thread schedules and read by the test thread
         * inside awaitUi, hence a thread-safe list.
         */
        val delays: MutableList<Long> = CopyOnWriteArrayList()
        override fun now(unit: TimeUnit) = clock.now(unit)
        /**
         * Worker tasks go straight to the TestScheduler without being noted, yet still wait for
         * advanceTimeBy.
         */
        override fun createWorker(): Worker = clock.createWorker()
        override fun scheduleDirect(run: Runnable, delay: Long, unit: TimeUnit): Disposable =
            clock.scheduleDirect(run, delay, unit).also { delays += unit.toSeconds(delay) }
        fun advanceTimeBy(time: Long, unit: TimeUnit) = clock.advanceTimeBy(time, unit)
    }

    @Test
    fun theBillShowsTheStayThenEachCharge() {
        val rows = listOf(
            BillRowVM.HeaderRow(2, OffsetDateTime.parse("2026-12-10T14:00:00Z"), OffsetDateTime.parse("2026-12-13T11:00:00Z")),
            BillRowVM.DetailsRow("Restaurant", "42.5", "2026-12-11"))
        val list = RecyclerView(app).apply {
            layoutManager = LinearLayoutManager(app)
            // US currency format, so 42.5 appears as "$42.50".
            adapter = BillAdapter(app, Observable.just(rows), NumberFormat.getCurrencyInstance(Locale.US))
        }
        awaitUi {
            // Measure and layout run again on every pass until the adapter has received its rows
            // and both children exist.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.takeIf { it.childCount == 2 }
        }
        assertEquals("2 " + t("guests"), list.getChildAt(0).findViewById<TextView>(R.id.tv_guests).text.toString())
        assertEquals("Restaurant", list.getChildAt(1).findViewById<TextView>(R.id.tv_description).text.toString())
        assertEquals("$42.50", list.getChildAt(1).findViewById<TextView>(R.id.tv_amount).text.toString())
    }
}
