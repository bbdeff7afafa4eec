/*
 * Derives the door lock config from entity settings and wraps it in an already-completed Single.
 */
package com.zalletra.doorlock.integration

import com.zalletra.app.EntitySettingsStatus
import io.reactivex.Single

object DoorLockConfigLoader {
    fun loadConfig(entitySettings: EntitySettingsStatus.EntitySettings): Single<DoorLockConfig> {
        val hasDoorLock = entitySettings.appConfig.hasDoorLock ?: false

        // A non-blank doorlock_url additional config wins over appConfig.backendNonius; blank
        // values fall through, so two blank values give null.
        val backendUrl = (entitySettings.additionalConfigs["doorlock_url"] as String?)
                ?.trim()?.takeIf { it.isNotEmpty() }
                ?: entitySettings.appConfig.backendNonius?.trim()?.takeIf { it.isNotEmpty() }
        val backendTenant = entitySettings.appConfig.noniusTenant

        // Any missing input yields Disabled; a null hasDoorLock counts as false.
        val doorLockConfig = if (hasDoorLock && backendUrl != null && backendTenant != null) {
            BackendDoorLockConfigJSON(hasDoorLock, backendUrl, backendTenant).convertIfOk()
        } else {
            null
        } ?: DoorLockConfig.Disabled

        return Single.just(doorLockConfig)
    }
}
