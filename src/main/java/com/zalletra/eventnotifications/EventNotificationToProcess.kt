/*
 * Bundles a fetched notification DTO with its optional reservation id, name and room.
 */
package com.zalletra.eventnotifications

import com.zalletra.api.EventNotificationDTO

data class EventNotificationToProcess(
    val dto: EventNotificationDTO,
    val reservationId: Int?,
    val reservationName: String?,
    val roomNumber: String?
)
