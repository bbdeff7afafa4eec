package com.zalletra.places

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.carlosefonseca.common.CFApp
import com.zalletra.app.t
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.beware.RouteCore.Point

/** J34: the places list sorts by distance, re-sorts after a move of 100 m, opens a place. */
@RunWith(RobolectricTestRunner::class)
class PlacesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shared by [at]. Each call adds 60 000 ms, so every location is newer than the one before.
     */
    private var clock = 0L

    /** A fix on the meridian at [lat], each one a minute after the last. */
    private fun at(lat: Double) = Location(android.location.LocationManager.GPS_PROVIDER).apply {
        // The same clock in nanoseconds: 60 000 ms becomes 60 000 000 000 ns.
        latitude = lat; longitude = 0.0; clock += 60_000; time = clock; elapsedRealtimeNanos = clock * 1_000_000
    }

    @Before
    fun setUp() {
        CFApp.storedContext = app
        CFApp.appPreferences = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        // [PlacesActivity.points] is shared, so it is emptied before each test.
        PlacesActivity.points.clear()
    }

    /** One test: LocationManager.manager keeps the context of the test that first used it. */
    @Test
    fun placesSortByDistanceResortAfterAMoveOf100mAndOpen() {
        // Granted before any activity starts, so the list can ask for location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // No places: the empty-favourites text.
        val empty = Robolectric.buildActivity(PlacesActivity::class.java).setup().get()
        // Child 1 of the fragment's frame is the warning text, and child 0 is the list.
        val warning = (empty.supportFragmentManager.fragments.single().view as FrameLayout).getChildAt(1) as TextView
        assertEquals(View.VISIBLE, warning.visibility)
        assertEquals(t("Label_wdaa_no_favorites"), warning.text.toString())

        val system = shadowOf(app.getSystemService(android.location.LocationManager::class.java))
        // 0.0002° of latitude is about 22 m. That puts South about 22 m away and North about 133 m
        // away.
        system.simulateLocation(at(-0.0002))
        // Two places 111 m apart along the meridian.
        PlacesActivity.points += listOf(Point(2, "North", 0.001, 0.0, listOf(20)), Point(1, "South", 0.0, 0.0, listOf(10)))
        val activity = Robolectric.buildActivity(PlacesActivity::class.java).setup().get()
        val list = (activity.supportFragmentManager.fragments.single().view as FrameLayout).getChildAt(0) as ListView
        val names = { (0 until list.adapter.count).map { (list.adapter.getItem(it) as Point).name } }
        assertEquals(listOf("South", "North"), names())

        // At 0.0006, South is 67 m away and North 44 m. The move is under 100 m, so no re-sort
        // happens.
        system.simulateLocation(at(0.0006)) // 89 m on: North is nearer, but the list stays
        // Delivers the simulated location to its listeners.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("South", "North"), names())
        // At 0.0009, North is 11 m away and South 100 m.
        system.simulateLocation(at(0.0009)) // 122 m from the last accepted fix
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("North", "South"), names())

        // Position 0 is North after the re-sort.
        list.performItemClick(null, 0, 0)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ContentDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("North", opened.getStringExtra(PlaceIntentBuilder.EXTRA_POINT_NAME))
    }
}
