/*
 * Hosts ConfirmCheckinBguestFragment in the same untitled popup setup as CheckinBGuestPopup,
 * logging its own screen name on each resume. Unlike that activity, it offers no intent helper.
 */
package com.zalletra.checkinbguest.Popups

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.checkinbguest.CheckinBguestAnalytics
import com.zalletra.checkinbguest.Fragments.ConfirmCheckinBguestFragment

class ConfirmCheckinBGuestPopup : AppCompatActivity()
{
    override fun onResume()
    {
        super.onResume()
        CheckinBguestAnalytics.getAnalytics().screen(
                this, "CONFIRM_CHECKIN_BGUEST_POPUP")
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Orientation is forced to portrait only on devices below Android O.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touching outside the window leaves the popup open, so it closes only through its own
        // content or navigation.
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)

        val frag = ConfirmCheckinBguestFragment()
        // Added only on first creation; on recreation the restored fragment is reused and this new
        // instance is dropped.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, frag, null).commit()
    }
}
