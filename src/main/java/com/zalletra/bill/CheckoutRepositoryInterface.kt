/*
 * Defines a checkout store that exposes a status stream and a counter of polling attempts, and
 * lets callers refresh a status by id and save a status.
 */
package com.zalletra.bill

import com.zalletra.guestassistant.CheckoutStatus

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface CheckoutRepositoryInterface {
    val status: Observable<CheckoutStatus>
    val pollingNumberOfTries: BehaviorSubject<Number>
    fun refreshCheckoutStatus(checkoutId: Long?): Completable
    fun storeCheckoutCompletable(checkout: CheckoutStatus): Completable
}
