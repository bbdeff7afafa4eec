/*
 * Turns entity settings into a VoipConfig: Enabled when enablePBX is true, and Disabled with a
 * reason when it is false or there is no voice configuration.
 */
package com.zalletra.voip

import com.zalletra.app.EntitySettingsStatus
import com.zalletra.voip.common.VoipConfig
import io.reactivex.Single

object VoipConfigLoader {

    public fun loadConfig(entitySettings: EntitySettingsStatus.EntitySettings): Single<VoipConfig> {
        return if (entitySettings.appConfig.voiceConfiguration?.enablePBX ?: false) {
            Single.just(VoipConfig.Enabled())
        } else {
            Single.just(VoipConfig.Disabled("Not Enabled in the setting"))
        }
    }
}
