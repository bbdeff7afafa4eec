/*
 * Carries the tenant, device, room and stay dates needed to request a key.
 */
package com.zalletra.doorlock.backend

import org.threeten.bp.OffsetDateTime

data class CreateKeyRequest(val tenant: String, val device_id: String, val room_number: String, val arrival_date: OffsetDateTime, val departure_date: OffsetDateTime)
