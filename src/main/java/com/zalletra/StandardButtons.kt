package com.zalletra

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.carlosefonseca.common.CFApp

/**
 * The buttons screens put on their nav bar.
 */
class StandardButtons {
    /** A back arrow that goes back from the screen the button is on. */
    val backButton: View by lazy {
        // Made with the app's stored context, not an activity, so the activity is found through
        // the view's parents at click time.
        ImageButton(CFApp.getStoredContext()).apply {
            setImageResource(R.drawable.ic_nav_back)
            background = null
            contentDescription = "Back"
            setOnClickListener { button -> activityOf(button)?.onBackPressed() }
        }
    }

    /** The activity of the first parent created from one (the button itself has the app's context). */
    private fun activityOf(view: View): Activity? {
        var current: View? = view
        while (current != null) {
            (current.context as? Activity)?.let { return it }
            // Stops at a parent that is not a ViewGroup, giving null when no activity was found.
            current = current.parent as? ViewGroup
        }
        return null
    }
}
