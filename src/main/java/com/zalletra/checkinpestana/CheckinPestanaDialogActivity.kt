/*
 * Hosts the Pestana check-in dialog fragment in a titleless activity that does not close on
 * outside touches. It passes the launching intent's extras on as the fragment's arguments and
 * records a screen view on each resume.
 */
package com.zalletra.checkinpestana

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.guestassistant.GuestAssistantAnalytics

class CheckinPestanaDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Below API 26 the screen is held in portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Window features must be requested before any content is added, so this comes before the
        // fragment is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)

        val fragment = CheckinPestanaDialogFragment()
        fragment.arguments = this.intent.extras

        // The fragment fills the root content view with no tag; a recreated activity has it back
        // from its saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, null)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        GuestAssistantAnalytics.analytics.screen(this, "STAYS_" + "ONLINE_CHECKIN")
    }

    companion object {

        /**
         * Puts the config under kConfig, which the fragment then gets through its arguments.
         */
        fun intent(context: Context, config: CheckinDialogConfig): Intent {
            return Intent(context, CheckinPestanaDialogActivity::class.java)
                .putExtra(kConfig, config)
        }

        const val kConfig = "config"
        const val kOnSuccess = "ON_SUCCESS"
    }
}
