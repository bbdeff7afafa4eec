/*
 * Checks the radio screen through Robolectric, with only the core Koin module loaded, from a fresh
 * start for each test. The activity gets its stations in its intent, and the fragment in
 * android.R.id.content shows the current station's card; each tap on the card moves to the next
 * station, and the test reads the Analytics log tag to check how the screen was logged.
 */
package com.zalletra.radio

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.carlosefonseca.common.CFApp
import com.zalletra.app.coreKoinModule
import com.zalletra.radio.Objects.RadiosObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import android.os.Looper

/** J35 and J37: the radio screen shows a station's card, a tap moves to the next; the screen is logged. */
@RunWith(RobolectricTestRunner::class)
class RadioActivityTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        CFApp.storedContext = app
        CFApp.appPreferences = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        // Stops any Koin context left by an earlier test, so that only coreKoinModule is loaded.
        stopKoin()
        StandAloneContext.loadKoinModules(coreKoinModule)
    }

    @Test
    fun aStationsCardShowsItAndATapMovesToTheNext() {
        // Both stations have no logo.
        val radios = listOf(RadiosObject("Antena 1", null), RadiosObject("Radio Comercial", null))
        val activity = Robolectric.buildActivity(RadioActivity::class.java,
            RadioActivity.getIntent(RuntimeEnvironment.getApplication(), radios)).setup().get()
        // A lambda, not a value, so that each assertion reads the fragment that is in
        // android.R.id.content at that moment.
        val card = { activity.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView() }
        assertEquals("Antena 1", card().findViewById<TextView>(R.id.title_radio).text.toString())
        // No logo: the default icon.
        shadowOf(Looper.getMainLooper()).idle()
        // Checked only after the main looper has run, so the icon that was set through posted work
        // is in place.
        assertNotNull(card().findViewById<ImageView>(R.id.iv_radio).drawable)

        card().performClick()
        assertEquals("Radio Comercial", card().findViewById<TextView>(R.id.title_radio).text.toString())
        // With two stations, the second tap wraps around to the first.
        card().performClick()
        assertEquals("Antena 1", card().findViewById<TextView>(R.id.title_radio).text.toString())

        // Exactly one Analytics entry: the taps add no screen logs.
        assertEquals(listOf("screen RADIO (RadioActivity)"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
    }
}
