package com.zalletra.bill

import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.user.User
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

/** A user with no checkout stored may still request one. */
internal val checkoutStatusMapper = Function<User, CheckoutStatus> {
    // Falls back to AVAILABLE, with the other fields null or false.
    it.checkoutStatus ?: CheckoutStatus(CheckoutRequestState.AVAILABLE, null, null, false)
}

/**
 * Starts empty: subscribers get nothing until the first status, then always the latest one.
 */
internal fun createSubject(): BehaviorSubject<CheckoutStatus> = BehaviorSubject.create()

internal fun createAppIsInForeground(): Observable<Boolean> = AppObservables.system.appInForeground

/**
 * A requested checkout (UNAVAILABLE: no new request until it is resolved) is polled; a resolved
 * one is shown to the guest.
 */
internal fun checkoutStatusHandler(repository: CheckoutRepository) = Function<CheckoutStatus, CompletableSource> { status ->
    when (status.state) {
        // A request is waiting on the server, so it is polled by its id.
        CheckoutRequestState.UNAVAILABLE -> repository.refreshCheckoutStatus(status.checkoutId)
        CheckoutRequestState.DONE, CheckoutRequestState.ERROR ->
            repository.showCheckoutResultActivity(status.state, status.isCheckedOut)
        // Nothing to do while the guest may still ask. As an expression over the enum, this when
        // must list every state, so a new state will not compile until it is handled here.
        CheckoutRequestState.AVAILABLE -> Completable.complete()
    }
}
