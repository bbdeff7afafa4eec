/*
 * Chooses what a stay update does from the current door lock status. When the status is Ready, it
 * resets the manager's setup and then applies config and check-in state again through ResetSource.
 * Any other status completes without doing anything.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import com.zalletra.checkinnonius.StayUpdateEvent
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class ResetStayFunction(val event: StayUpdateEvent, val consumer: StayUpdateConsumer<*>) : Function<DoorLockStatus, CompletableSource> {
    override fun apply(status: DoorLockStatus): CompletableSource =
            if (status is DoorLockStatus.Ready) {
                Log.v(DoorLockManager.TAG, "Stay update event: Doorlock state is Ready. Reset current setup.")
                // andThen subscribes to ResetSource only after the reset completes, so the config
                // is applied to a cleared setup; a reset error skips it.
                consumer.manager.resetCompletable()
                        .andThen(ResetSource(this))
            } else {
                // The log shows the stay event, not the door lock status that was not Ready.
                Log.v(DoorLockManager.TAG, "Stay update event: Doorlock state is not set as Ready... ignoring. Current state -> $event")
                Completable.complete()
            }
}
