package com.zalletra.api

/**
 * Layout of the home screen, as AppConfigurationDTO.layout names it.
 */
enum class Layout {
    /**
     * The only layout this enum holds, so home has one arrangement.
     */
    Sections
}
