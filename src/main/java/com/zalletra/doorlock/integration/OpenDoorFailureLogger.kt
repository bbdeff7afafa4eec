/*
 * Logs an open-door failure and its throwable under the manager's tag through Log.r.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

object OpenDoorFailureLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) = Log.r(DoorLockManager.TAG, "OpenDoor-Error", error)
}
