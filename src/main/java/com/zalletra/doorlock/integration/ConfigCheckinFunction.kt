/*
 * Takes the first pair of check-in state and door lock config and passes both to the manager,
 * reached through the source's function and consumer, then completes.
 */
package com.zalletra.doorlock.integration

import com.zalletra.checkinnonius.CheckinNoniusState
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class ConfigCheckinFunction(val source: ResetSource) : Function<Pair<CheckinNoniusState, DoorLockConfig>, CompletableSource> {
    override fun apply(stateAndConfig: Pair<CheckinNoniusState, DoorLockConfig>): Completable {
        val (checkinState, config) = stateAndConfig
        source.function.consumer.manager.onConfigAndCheckin(config, checkinState)
        // An exception thrown by onConfigAndCheckin leaves apply before this line, and RxJava
        // turns it into an error of the stream.
        return Completable.complete()
    }
}
