/*
 * Shows CheckinBGuestFragment filling an untitled activity that touches outside the window cannot
 * close, and reports a screen event each time it resumes. Callers build the launch intent through
 * the companion helper.
 */
package com.zalletra.checkinbguest.Popups

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.checkinbguest.CheckinBguestAnalytics
import com.zalletra.checkinbguest.Fragments.CheckinBGuestFragment

class CheckinBGuestPopup : AppCompatActivity()
{
    override fun onResume()
    {
        super.onResume()
        // Logged on every resume, not only on creation, so returning to this popup counts again.
        CheckinBguestAnalytics.getAnalytics().screen(
                this, "CHECKIN_BGUEST_POPUP")
    }

    companion object
    {
        fun intent(context: Context): Intent
        {
            return Intent(context, CheckinBGuestPopup::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Portrait is locked only below Android O; newer devices keep whatever orientation is
        // otherwise set.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Window features are requested before super.onCreate so they take effect before any
        // content exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)

        val frag = CheckinBGuestFragment()
        // After recreation the fragment manager restores the earlier fragment, so adding only
        // without saved state avoids stacking a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, frag, null).commit()
    }
}
