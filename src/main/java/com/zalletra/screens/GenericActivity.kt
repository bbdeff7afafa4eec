/*
 * Reads the screen from the intent extras, builds a nav bar with a back button and the translated
 * title, then picks one content view. A lone view with a url gets a WebView, a lone REQUESTS view
 * gets a container holding RequestsEntityFragment, and anything else gets a ListView of view
 * names. The nav bar and the content are stacked vertically, and the content takes the remaining
 * height.
 */
package com.zalletra.screens

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.R
import com.zalletra.StandardButtons
import com.zalletra.app.NavBar
import com.zalletra.app.t
import com.zalletra.entity.RequestsEntityFragment
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.screens.model.ViewType
import com.zalletra.util.AppViewHelpers

/**
 * Shows one screen of the configuration, given by its id (extra SCREEN_ID) or whole (extra
 * CUSTOM_SCREEN): a web view shows its page; a requests view shows the entity's request types
 * (RequestsEntityFragment); a screen of several views lists them, and a tap opens that view on its
 * own. Without a screen it closes.
 */
class GenericActivity : AppCompatActivity() {

    lateinit var navBar: NavBar
        private set

    var screen: AppScreen? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = AppViewHelpers.getAppScreen(intent.extras)
        // Without a screen the activity ends at once; the return keeps the rest of onCreate from
        // running.
        if (screen == null) {
            finish()
            return
        }
        this.screen = screen

        navBar = NavBar(this).apply {
            setLeftButton(StandardButtons().backButton)
            setSpaceOnRight()
            title = t(screen.name ?: "")
        }
        // Null when the screen has zero or several views, so both cases fall through to the list.
        val single = screen.views.singleOrNull()
        // The url is tested first, so a REQUESTS view that has a url shows the web page.
        val content: View = when {
            single?.url != null -> webView(single.url)
            single?.type == ViewType.REQUESTS -> FrameLayout(this).apply {
                // A fixed id lets the fragment manager find the container again after the activity
                // is recreated.
                id = R.id.content
                // After recreation the restored fragment reattaches itself, so adding it again
                // would stack a second copy.
                if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(id, RequestsEntityFragment()).commit()
            }
            else -> list(screen.views)
        }

        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(navBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A height of 0 with weight 1 gives the content all the space below the nav bar.
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    private fun webView(url: String) = WebView(this).apply {
        webViewClient = WebViewClient()
        loadUrl(url)
    }

    private fun list(views: List<AppView>) = ListView(this).apply {
        adapter = ArrayAdapter(this@GenericActivity, android.R.layout.simple_list_item_1, views.map { t(it.name ?: "") })
        // Taps are wired only for several views. A single CONTACTS view shows one row that does
        // nothing, and zero views show an empty list. A tapped view is wrapped in its own screen,
        // so the new activity takes the web or requests branch or shows a one-row list.
        if (views.size > 1) setOnItemClickListener { _, _, position, _ ->
            startActivity(AppViewHelpers.setAppScreenCustom(Intent(this@GenericActivity, GenericActivity::class.java), AppScreen.makeScreen(views[position])))
        }
    }
}
