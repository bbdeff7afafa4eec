/*
 * Builds the guest configuration for the selected door-lock provider from the current check-in
 * data and the stored device id. The `when` on the provider picks the config type, and both
 * branches pass check-in date, checkout date, room and device id in that order.
 */
package com.zalletra.doorlock.integration

import com.zalletra.checkinnonius.CheckinData
import com.zalletra.doorlock.DoorLockGuestConfig
import com.zalletra.doorlock.assaabloy.AssaAbloyGuestConfig
import com.zalletra.doorlock.salto.SaltoGuestConfig

class GuestConfigFactory(private val checkinData: CheckinData, private val storedData: DoorLockManagerData) {
    fun makeGuestConfig(provider: DoorLockProviders): DoorLockGuestConfig =
        when (provider) {
            DoorLockProviders.ASSA_ABLOY -> AssaAbloyGuestConfig(
                checkinData.checkinDate,
                checkinData.checkoutDate,
                requireNotNull(checkinData.room) { "There's no room!" },
                storedData.deviceId
            )
            DoorLockProviders.SALTO -> SaltoGuestConfig(
                checkinData.checkinDate,
                checkinData.checkoutDate,
                requireNotNull(checkinData.room) { "There's no room!" },
                storedData.deviceId
            )
        }
}
