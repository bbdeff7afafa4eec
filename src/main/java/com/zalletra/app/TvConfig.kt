/*
 * Builds the TV flag from an entity's settings, where a missing hasTv means false.
 */
package com.zalletra.app

/**
 * The entity's TV features.
 */
data class TvConfig(val hasTv: Boolean) {
    companion object {
        fun make(settings: EntitySettingsStatus.EntitySettings) = TvConfig(settings.appConfig.hasTv ?: false)
    }
}
