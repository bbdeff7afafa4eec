package com.zalletra.screens.model

import java.io.Serializable

/**
 * A view of a configured screen. [shortcutName] and [shortcutIcon] are set when the view also
 * appears as a home shortcut; [url] is the page of a web view.
 */
data class AppView(
    val id: Int,
    val screenId: Int,
    val type: ViewType?,
    val name: String?,
    val shortcutName: String? = null,
    val shortcutIcon: String? = null,
    val url: String? = null
) : Serializable {

    /**
     * CUSTOM_ID is used for both the id and the screenId of every view built here. makeWebView
     * returns null for blank or whitespace-only urls.
     */
    companion object {
        /** Id of views and screens built in the app rather than read from the configuration. */
        const val CUSTOM_ID = -2

        /**
         * A web view of [url] titled [title]; null when the url is blank.
         */
        @JvmStatic
        fun makeWebView(url: String, title: String): AppView? =
            url.takeIf { it.isNotBlank() }?.let { AppView(CUSTOM_ID, CUSTOM_ID, ViewType.WEB, title, url = it) }
    }
}
