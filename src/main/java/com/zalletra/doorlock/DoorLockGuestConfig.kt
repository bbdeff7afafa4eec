/*
 * Guest booking data for a lock: device, room, and check-in and check-out times, each with a
 * default getter.
 */
package com.zalletra.doorlock

import org.threeten.bp.OffsetDateTime

interface DoorLockGuestConfig {
    val deviceId: String get() = ""
    val room: String get() = ""
    val checkinDate: OffsetDateTime get() = OffsetDateTime.MIN
    val checkoutDate: OffsetDateTime get() = OffsetDateTime.MIN
}
