package com.zalletra.screens.model

/**
 * What a view of the configuration shows.
 */
enum class ViewType {
    CONTACTS,
    FACILITIES,
    NEARBY,
    REQUESTS,
    ENTITY_INFO,
    /**
     * Views of this type built by makeWebView always carry a non-blank url.
     */
    WEB
}
