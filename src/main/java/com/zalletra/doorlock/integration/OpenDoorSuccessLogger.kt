/*
 * Logs the door-open result as OpenDoor:true or OpenDoor:false under the manager's tag.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import io.reactivex.functions.Consumer

object OpenDoorSuccessLogger: Consumer<Boolean> {
    override fun accept(opened: Boolean) = Log.r(DoorLockManager.TAG, "OpenDoor:$opened")
}
