package com.zalletra.services

import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.screens.model.ScreenType
import com.zalletra.screens.model.ViewType
import java.io.Serializable

/**
 * The configuration of the app (application [id]): what it stands for, its entity, languages
 * and screens.
 */
data class Configuration(
    val id: Int,
    val name: String?,
    val entityType: EntityType?,
    val entityId: Long,
    val logoBC: String?,
    val langs: List<String>,
    val screens: List<AppScreen>
) : Serializable {

    /** The views that also show as home shortcuts, in screen order. */
    val viewsWithShortcuts: List<AppView>
        get() = screens.flatMap { it.views }.filter { it.shortcutName != null }

    /** A group member's app can go back to the group to pick another member. */
    fun canChangeMember(): Boolean = entityType == EntityType.GROUP_MEMBER

    /**
     * The first screen with this id, or null.
     */
    fun getScreen(id: Int): AppScreen? = screens.firstOrNull { it.id == id }

    /**
     * Null when either the screen or the view in it is missing.
     */
    fun getView(screenId: Int, viewId: Int): AppView? = getScreen(screenId)?.getView(viewId)

    /** The first view of [viewType] on a screen of [screenType]. */
    fun getViewOfScreen(viewType: ViewType, screenType: ScreenType): AppView? =
        screens.filter { it.type == screenType }.flatMap { it.views }.firstOrNull { it.type == viewType }
}
