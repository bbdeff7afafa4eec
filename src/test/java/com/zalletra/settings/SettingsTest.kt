/*
 * Checks the settings screen through Robolectric. The test starts the backend, sets the app's pin,
 * fetches the configuration within ten seconds, and builds SettingsActivity. It reads the row
 * kinds from the list adapter and checks which rows the configuration lets the screen show and in
 * what order. It builds row views straight from the adapter, and checks that the contents row's
 * button restarts the splash screen with a request to download everything.
 */
package com.zalletra.settings

import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.zalletra.app.BaseApp
import com.zalletra.app.SplashScreen
import com.zalletra.app.assumeObjectBox
import com.zalletra.app.startBackend
import com.zalletra.app.waitFor
import com.zalletra.services.ConfigurationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The settings screen shows the rows the configuration allows, and a row's button does its job. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun rowsOfTheAppAndTheContentsRowSyncsEverythingAgain() {
        // The rows ask the check-in and membership repositories, which keep the guest in ObjectBox.
        assumeObjectBox()
        startBackend()
        BaseApp.clearAndSetNewPin(18937)
        ConfigurationManager.tryFetchConfiguration().waitForCompletion(10, TimeUnit.SECONDS)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = settings.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Gives the list a measured size and a layout of 480 by 2000 pixels before the adapter's
        // rows are read.
        list.measure(0, 0); list.layout(0, 0, 480, 2000)

        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as SettingsAdapter.AvailableSettings }
        // The exact rows and their order; any row added or dropped by the configuration fails
        // here.
        assertEquals(listOf(SettingsAdapter.AvailableSettings.PIN, SettingsAdapter.AvailableSettings.LANGUAGE, SettingsAdapter.AvailableSettings.UNITS,
                SettingsAdapter.AvailableSettings.CONTENTS, SettingsAdapter.AvailableSettings.RATE, SettingsAdapter.AvailableSettings.VERSION), rows)
        // The version row is the last one, and the adapter builds its view as a TextView.
        val version = list.adapter.getView(rows.size - 1, null, list) as TextView
        assertTrue(version.text.startsWith("ZalleTra version 1.0 build 1000"))

        val contents = list.adapter.getView(rows.indexOf(SettingsAdapter.AvailableSettings.CONTENTS), null, list) as android.view.ViewGroup
        (contents.getChildAt(1) as Button).performClick()
        // The button's work may start the next activity later, so the test waits until one has
        // been started.
        val next = waitFor { shadowOf(settings).nextStartedActivity }
        assertEquals(SplashScreen::class.java.name, next.component!!.className)
        // The download_all extra asks the splash screen to sync everything again.
        assertTrue(next.getBooleanExtra("download_all", false))
    }
}
