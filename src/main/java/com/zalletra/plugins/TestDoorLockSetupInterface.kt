package com.zalletra.plugins

import io.reactivex.Completable
import io.reactivex.Single
import org.threeten.bp.OffsetDateTime

/**
 * Diagnostics of a door-lock provider: reset it, run a check-in and a setup, or run the backend
 * steps alone for a given stay and device.
 */
interface TestDoorLockSetupInterface {
    fun reset()
    fun resetCheckin(): Single<String>
    fun test(reservationNumber: String, name: String): Single<String>
    /**
     * Only completion or failure comes back. The two steps below also take the device.
     */
    fun testFake(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String): Completable
    /**
     * Values may be null, so a key can be present without a value.
     */
    fun testInvitationId(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String, deviceId: String): Single<Map<String, String?>>
    fun testCredentialId(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String, deviceId: String): Single<Map<String, String?>>
}
