/*
 * Immutable AssaAbloy guest booking that overrides all four DoorLockGuestConfig defaults with
 * constructor-supplied dates, room and device.
 */
package com.zalletra.doorlock.assaabloy

import com.zalletra.doorlock.DoorLockGuestConfig
import org.threeten.bp.OffsetDateTime

data class AssaAbloyGuestConfig(
    override val checkinDate: OffsetDateTime, override val checkoutDate: OffsetDateTime,
    override val room: String, override val deviceId: String
) : DoorLockGuestConfig
