/*
 * Names the door lock providers this integration can choose between.
 */
package com.zalletra.doorlock.integration

enum class DoorLockProviders {
    ASSA_ABLOY, SALTO
}
