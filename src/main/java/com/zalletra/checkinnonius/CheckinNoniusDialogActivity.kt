/*
 * Opens the check-in dialog as its own activity. The companion builds the launch intent with the
 * CheckinDialogConfig as an extra. onCreate sets up the window and then adds the fragment that
 * reads that extra.
 */
package com.zalletra.checkinnonius

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity

/**
 * Check-in dialog: hosts CheckinNoniusDialogFragment, which gets this intent's extras (the
 * CheckinDialogConfig under [kConfig]) as its arguments.
 */
class CheckinNoniusDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features are requested before super.onCreate, and tapping outside does not close
        // the dialog, so the guest leaves only through its buttons. Before Android O the
        // orientation is fixed to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, and adding another one would stack two copies.
        if (savedInstanceState == null) {
            val fragment = CheckinNoniusDialogFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, null)
                .commit()
        }
    }

    companion object {
        fun intent(context: Context, config: CheckinDialogConfig): Intent =
            Intent(context, CheckinNoniusDialogActivity::class.java).putExtra(kConfig, config)

        const val kConfig = "config"
    }
}
