package com.zalletra.doorlock.integration

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Function

/**
 * Translates a DoorLockState into an Intent.
 * If the state is invalid, it will throw.
 *
 * Errors: IllegalStateException
 */
class OpenDoorIntentMapper(private val context: Context) : Function<DoorLockStatus, Intent> {
    /**
     * Only Ready yields an Intent; any other status throws IllegalStateException, which surfaces
     * as an error in the stream.
     */
    override fun apply(status: DoorLockStatus): Intent {
        if (status !is DoorLockStatus.Ready) throw IllegalStateException("DoorLockState $status is not supported by openDoor()")
        return Intent(context, OpenDoorDialogActivity::class.java)
    }
}
