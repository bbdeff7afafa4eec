package com.zalletra.screens.model

import java.io.Serializable

/**
 * A screen of the configuration and its views.
 */
data class AppScreen(
    val id: Int,
    val name: String?,
    val type: ScreenType?,
    val views: List<AppView>
) : Serializable {

    /**
     * The first view with this id, or null when none has it.
     */
    fun getView(id: Int): AppView? = views.firstOrNull { it.id == id }

    /**
     * Built screens take their id and name from the view and have no type, so getViewOfScreen
     * never finds them.
     */
    companion object {
        /** A screen showing just [view]. */
        @JvmStatic
        fun makeScreen(view: AppView) = AppScreen(view.screenId, view.name, null, listOf(view))

        /** A screen with one new view of [type], titled [name]. */
        @JvmStatic
        fun makeScreen(name: String, type: ViewType) =
            makeScreen(AppView(AppView.CUSTOM_ID, AppView.CUSTOM_ID, type, name))
    }
}
