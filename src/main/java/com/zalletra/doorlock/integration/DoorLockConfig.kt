/*
 * Models door lock settings as either a backend-driven config carrying its BackendConfig, or the
 * Disabled singleton whose enabled flag is false.
 */
package com.zalletra.doorlock.integration

import com.zalletra.doorlock.backend.BackendConfig

sealed class DoorLockConfig(open val enabled: Boolean) {
    data class BackendDoorLockConfig(
        override val enabled: Boolean = true,
        val backendConfig: BackendConfig
    ) : DoorLockConfig(enabled)

    object Disabled : DoorLockConfig(false) {
        override fun toString(): String = "DoorLockConfig.Disabled"
    }

}
