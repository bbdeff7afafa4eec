package com.zalletra.checkinnonius

/**
 * Backend settings read by CheckinNoniusRepository.refreshConfig. [url] stays "no_url_set" until
 * the entity's settings load; [requiresWiFi] lists the networks the backend is reachable from.
 */
data class NoniusCloudConfig(
    val url: String = "no_url_set",
    val requiresWiFi: List<String>? = null,
    val authenticateWithRoom: Boolean = false,
    val authenticateWithHub: Boolean = false,
    val entityId: Int = 0,
    val demoReservationNumber: String? = null,
    val mac: String = ""
)
