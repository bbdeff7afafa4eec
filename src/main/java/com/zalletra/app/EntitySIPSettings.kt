package com.zalletra.app

/**
 * SIP (VoIP over the hotel's PBX) settings of an entity, from its additional configs.
 */
sealed class EntitySIPSettings {
    /**
     * Only csvCfg and the lists may be missing; forceTCP is always set.
     */
    data class Enabled(
        val csvCfg: String?,
        val allowsPrefixes: List<String>?,
        val requiresWiFiDomains: List<String>?,
        val forceTCP: Boolean
    ) : EntitySIPSettings()

    object Disabled : EntitySIPSettings() {
        override fun toString() = "EntitySIPSettings.Disabled"
    }
}
