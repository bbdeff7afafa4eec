/*
 * Hosts the door-lock setup fragment in an activity with no title bar that does not finish on
 * outside touches. Callers build the launch intent through intent(). Its extras, including the
 * skip-intro flag, become the fragment's arguments on first creation. Each resume is logged as a
 * screen view.
 */
package com.zalletra.doorlock.integration

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity

class SetupDoorLockActivity : AppCompatActivity() {

    companion object {
        const val SKIP_INTRO = "SKIP_INTRO"

        /**
         * skipIntro defaults to false and is always written, so intents built here always carry
         * the key.
         */
        fun intent(context: Context, skipIntro: Boolean = false): Intent =
            Intent(context, SetupDoorLockActivity::class.java).putExtra(SKIP_INTRO, skipIntro)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced only before Android O; on later versions the declared orientation
        // applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Window features must be requested before content is installed, hence before
        // super.onCreate.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState != null) return
        val fragment = SetupDoorLockFragment()
        // The fragment reads SKIP_INTRO from these arguments itself.
        fragment.arguments = this.intent.extras
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, null).commit()
    }

    override fun onResume() {
        super.onResume()
        OpenDoorAnalytics.analytics.screen(this, "SETUP_DOOR_LOCK")
    }
}
