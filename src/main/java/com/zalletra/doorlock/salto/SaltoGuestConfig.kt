/*
 * Holds the check-in and check-out times, room and device id that describe one guest's door
 * access.
 */
package com.zalletra.doorlock.salto

import com.zalletra.doorlock.DoorLockGuestConfig
import org.threeten.bp.OffsetDateTime

data class SaltoGuestConfig(
    override val checkinDate: OffsetDateTime,
    override val checkoutDate: OffsetDateTime,
    override val room: String,
    override val deviceId: String
) : DoorLockGuestConfig
