/*
 * The closed set of states the door lock integration publishes; the three objects carry no data,
 * while NotSetup and Ready carry the door lock, and NotSetup also carries the guest config.
 */
package com.zalletra.doorlock.integration

import com.zalletra.doorlock.DoorLockGuestConfig
import com.zalletra.doorlock.DoorLockInterface

sealed class DoorLockStatus {
    object Disabled : DoorLockStatus() {
        /**
         * Prints the bare class name, such as Disabled, in logs.
         */
        override fun toString(): String = this::class.java.simpleName
    }

    object NoCheckin : DoorLockStatus() {
        override fun toString(): String = this::class.java.simpleName
    }

    object CheckingStatus : DoorLockStatus() {
        override fun toString(): String = this::class.java.simpleName
    }

    data class NotSetup(val doorLock: DoorLockInterface, val guestConfig: DoorLockGuestConfig) : DoorLockStatus()

    data class Ready(val doorLock: DoorLockInterface) : DoorLockStatus()
}
