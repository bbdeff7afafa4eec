/*
 * Singleton function object that, when invoked, returns the shared internet-connectivity
 * observable of Boolean values.
 */
package com.zalletra.eventnotifications

import com.zalletra.app.NetworkObservable

import io.reactivex.Observable

internal object EventNotificationsRepositoryImplAppHasConnection : () -> Observable<Boolean> {
        override fun invoke(): Observable<Boolean> = NetworkObservable.getInternetConnectionObservable()
    }
