/*
 * Reacts to stay update events. A room change or a checkout date change starts a one-shot chain:
 * it takes the manager's first door lock status and may reset through ResetStayFunction. That
 * chain is subscribed without being kept, with optional lifecycle logs. Any other event is
 * ignored.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.extensions.canLog
import com.carlosefonseca.common.utils.Log
import com.zalletra.checkinnonius.StayUpdateEvent
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

class StayUpdateConsumer<T>(val manager: DoorLockManager) : Consumer<T> {
    override fun accept(event: T) {
        // The cast throws ClassCastException for items that are not a StayUpdateEvent; a null item
        // is allowed and reaches the ignore branch.
        val currEvent = event as StayUpdateEvent?
        Log.v(DoorLockManager.TAG, "stayUpdateSubject subscribe -> new event: $currEvent")
        when (currEvent) {
            StayUpdateEvent.RoomChange,
            StayUpdateEvent.CheckoutDateChange -> manager.stateObs.firstOrError()
                    .flatMapCompletable(ResetStayFunction(currEvent!!, this))
                    .let {
                        val msg = "reset on stay change"
                        val tag = DoorLockManager.TAG
                        var base = it
                        // The subscribe and dispose log hooks are added only when canLog is true;
                        // errors are logged in every case.
                        if (canLog) base = base.doOnSubscribe(ResetStaySubscribeLog(tag, msg))
                        if (canLog) base = base.doOnDispose(ResetStayDisposeLog(tag, msg))
                        // The returned Disposable is dropped, so nothing here can cancel the reset
                        // once it starts.
                        base.subscribe(
                                Functions.EMPTY_ACTION,
                                ResetStayErrorLog(tag, msg)
                        )
                    }
            else -> {
                // ignore
            }
        }
    }
}
