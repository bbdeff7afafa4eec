/*
 * Carries tenant, device and room number for a setup request.
 */
package com.zalletra.doorlock.backend

data class SetupRequest(val tenant: String, val device_id: String, val room_number: String)
