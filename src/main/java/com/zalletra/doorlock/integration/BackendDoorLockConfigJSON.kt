package com.zalletra.doorlock.integration

import com.zalletra.doorlock.backend.BackendConfig

data class BackendDoorLockConfigJSON(
    val enabled: Boolean = true,
    val url: String? = null,
    val tenant: String? = null
) {
    /**
     * Returns null when url or tenant is missing, and enabled passes through unchanged.
     */
    fun convertIfOk(): DoorLockConfig.BackendDoorLockConfig? {
        val url = url ?: return null
        val tenant = tenant ?: return null

        return DoorLockConfig.BackendDoorLockConfig(enabled = enabled, backendConfig = BackendConfig(url, tenant))
    }
}
