/*
 * Drives the launch under Robolectric: the manifest's launcher intent starts SplashScreen, and the
 * test waits until it starts Home. It builds HomeActivity from that intent, waits for visible text
 * and a second of main-looper time, then checks that every list with a HorizontalAdapter has been
 * laid out with a height. texts and lists walk the view tree recursively, and screenshot draws the
 * decor view into a bitmap that native graphics mode fills with real pixels.
 */
package com.zalletra.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.home.HomeActivity
import com.zalletra.home.v2.HorizontalAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start as a user makes it: the launcher of the manifest, against the replacement server,
 * until Home shows. The README's start command runs this test: it saves a screenshot of Home in
 * target/home.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherSyncsAndOpensHome() {
        startBackend()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup runs the activity through create, start and resume, so it can go on to start Home
        // by itself.
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launcher).setup().get()

        // nextStartedActivity stays null until the splash starts another activity.
        val homeIntent = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, homeIntent.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup().get()
        // takeIf turns an empty list into null, so the block yields null until some visible text
        // exists.
        waitFor { texts(home.window.decorView).takeIf { it.isNotEmpty() } }
        // Runs main-looper work due within the next second, so lists can bind and lay out before
        // their heights are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val sectionLists = lists(home.window.decorView).filter { it.adapter is HorizontalAdapter }
        // Both conditions are needed, because all() alone passes on an empty list.
        assertTrue(sectionLists.isNotEmpty() && sectionLists.all { it.height > 0 })

        screenshot(home, File("target/home.png"))
        println("Home shows:\n" + texts(home.window.decorView).joinToString("\n") { "  $it" })
    }

    /**
     * The visibility check comes before the type checks, so an invisible view hides its whole
     * subtree; blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A RecyclerView is kept and its children are searched too, so nested lists are found.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view) + (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // Width and height are raised to at least 1 because createBitmap rejects zero sizes, which
        // a view that never laid out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates the target directory if needed; parentFile is null for a bare file name.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
