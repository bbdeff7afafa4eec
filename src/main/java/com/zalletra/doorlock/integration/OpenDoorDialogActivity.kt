/*
 * Hosts OpenDoorFragment in a titleless activity that ignores outside taps and closes itself once
 * the DoorLockManager state is anything but Ready. Below it sit the raw animation resource ids for
 * scan, open and error, and a helper that builds a button.
 */
package com.zalletra.doorlock.integration

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.doorlockassaabloy.integration.R
import io.reactivex.disposables.Disposable
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class OpenDoorDialogActivity : AppCompatActivity(), KoinComponent {
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced only below API 26 (O); from O onward the orientation is left to the
        // system.
        if (SDK_INT < O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // A window feature has to be requested before the content is set, so this runs ahead of
        // super.onCreate and the fragment transaction.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, OpenDoorFragment()).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        checkStateSubscription.dispose()
    }

    override fun onResume() {
        super.onResume()
        OpenDoorAnalytics.analytics.screen(this, "OPEN_DOOR_DIALOG")
    }

    /**
     * As a property initializer, this subscribes when the activity is constructed, before
     * onCreate. Repeated identical states are dropped. The first state that is not Ready finishes
     * the dialog. onDestroy disposes it.
     */
    val checkStateSubscription: Disposable = get<DoorLockManager>().stateObs.distinctUntilChanged().subscribe { status ->
        if (status !is DoorLockStatus.Ready) finish()
    }
}

internal val animScan: Int = R.raw.doorlock_anim_scan

internal val animOpen: Int = R.raw.doorlock_anim_open

internal val animError: Int = R.raw.doorlock_anim_error

/**
 * A null `onClick` leaves the button without a click listener.
 */
private fun Context.button(text: String, onClick: ((View) -> Unit)?) = Button(this).apply {
    this.text = text
    setOnClickListener(onClick)
}
