/*
 * Only a CheckingStatus triggers work: it reads check-in status with a room check and hands each
 * emitted state, together with the config, to manager.onConfigAndCheckin on the main thread.
 */
package com.zalletra.doorlock.integration

import com.zalletra.checkinnonius.CheckinNoniusState
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

internal class DoorLockStatusHandler(private val manager: DoorLockManager, private val config: DoorLockConfig) : Function<DoorLockStatus, CompletableSource> {
    override fun apply(newState: DoorLockStatus): CompletableSource =
        if (newState == DoorLockStatus.CheckingStatus) {
            // ignoreElements keeps only completion or error, so this Completable ends when the
            // check-in stream ends.
            manager.checkinNoniusRepo.statusWithRoomCheck()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { state: CheckinNoniusState -> manager.onConfigAndCheckin(config, state) }
                .ignoreElements()
        } else {
            // Every other status completes at once, so the concat moves straight on.
            Completable.complete()
        }
}
