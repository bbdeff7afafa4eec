package com.zalletra.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zalletra.R
import com.zalletra.screens.model.AppView
import com.zalletra.services.Configuration

/** A menu entry of the home list: a configured view; the first view of each screen carries the screen's name. */
data class HomeMenuItem(val headerText: String?, val view: AppView)

/** The home menu: every view of the configuration's screens, in order. */
class HomeMenuItemBuilder(val activity: Activity, val config: Configuration) {
    fun get(): List<HomeMenuItem> =
        config.screens.flatMap { s -> s.views.mapIndexed { i, v -> HomeMenuItem(if (i == 0) s.name else null, v) } }
}

/** The row of a menu entry (layout b2b_menu_item). */
class Holder(val selectorView: View) {
    fun setup(item: HomeMenuItem) {
        // Only the view's name is shown. headerText is not used by the row.
        selectorView.findViewById<TextView>(R.id.title).text = item.view.name
    }
}
