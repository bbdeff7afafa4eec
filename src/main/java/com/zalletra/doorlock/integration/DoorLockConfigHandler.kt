/*
 * Maps each new door lock config to a Completable: a disabled config publishes Disabled to the
 * manager's state subject and completes at once, while an enabled config publishes CheckingStatus
 * and then passes each status from that subject to DoorLockStatusHandler.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class DoorLockConfigHandler(private val manager: DoorLockManager) : Function<DoorLockConfig, CompletableSource> {
    override fun apply(newConfig: DoorLockConfig): CompletableSource =
        if (!newConfig.enabled) {
            Log.r(DoorLockManager.TAG, "Config changed to $newConfig")
            AppObservables.log("DoorLockStatus: ${DoorLockStatus.Disabled}")
            manager.stateSubject.onNext(DoorLockStatus.Disabled)
            Completable.complete()
        } else {
            // Enabled
            Log.r(DoorLockManager.TAG, "Config changed to $newConfig...")
            manager.stateSubject.onNext(DoorLockStatus.CheckingStatus)

            // concatMapCompletable handles one status at a time and starts the next only after the
            // previous status's work completes.
            manager.stateSubject.concatMapCompletable(DoorLockStatusHandler(manager, newConfig))
        }
}
