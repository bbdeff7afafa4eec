package com.zalletra.screens.model

/**
 * Kind of a screen of the configuration.
 */
enum class ScreenType {
    /**
     * The only kind. A screen with a null type matches no ScreenType in getViewOfScreen.
     */
    ENTITY
}
