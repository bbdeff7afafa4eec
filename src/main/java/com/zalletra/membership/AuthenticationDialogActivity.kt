/*
 * Hosts the authentication fragment in a titleless, dialog-style activity that stays open on
 * outside touches, handing it the launch extras with the AuthenticationDialogConfig. Callers
 * either build the intent with intent() or launch directly with start(); both store the config
 * under kConfig.
 */
package com.zalletra.membership

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity

class AuthenticationDialogActivity: AppCompatActivity() {

    companion object {
        fun intent(context: Context, config: AuthenticationDialogConfig) = Intent(context, AuthenticationDialogActivity::class.java)
            .putExtra(kConfig, config)

        fun start(context: Context, config: AuthenticationDialogConfig) = context.startActivity(Intent(context, AuthenticationDialogActivity::class.java)
                .putExtra(kConfig, config))

        const val kConfig = "config"
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window setup runs before super.onCreate, ahead of any content, since features must be
        // requested first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // Portrait is forced only below API 26; newer versions keep the default orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setFinishOnTouchOutside(false)

        super.onCreate(savedInstanceState)

        // The fragment receives the whole extras bundle, so the config stays under the kConfig
        // key. A recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) AuthenticationDialogFragment().apply {
            arguments = intent.extras
        }.also { fragment ->
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, null)
                .commit()
        }
    }
}
