/*
 * On each subscription, it takes the first check-in state and config pair from the manager and
 * applies it through ConfigCheckinFunction.
 */
package com.zalletra.doorlock.integration

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.rxkotlin.Observables

class ResetSource(val function: ResetStayFunction) : CompletableSource {
    override fun subscribe(observer: CompletableObserver) {
        val manager = function.consumer.manager
        Observables.combineLatest(manager.checkinNoniusRepo.state,
                      manager.configSubject)
                .firstOrError()
                .flatMapCompletable(ConfigCheckinFunction(this))
                .subscribe(observer)
    }
}
