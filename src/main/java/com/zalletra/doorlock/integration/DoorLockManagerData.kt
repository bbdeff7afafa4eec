/*
 * The device id defaults to a new random UUID string for each instance.
 */
package com.zalletra.doorlock.integration

import java.util.UUID

data class DoorLockManagerData(val deviceId: String = UUID.randomUUID().toString())
