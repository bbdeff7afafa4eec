/*
 * Singleton function object that, on each invocation, returns the app-wide foreground-state
 * observable of Boolean values.
 */
package com.zalletra.eventnotifications

import com.zalletra.app.AppObservables

import io.reactivex.Observable

internal object EventNotificationsRepositoryImplAppIsInForeground : () -> Observable<Boolean> {
        override fun invoke(): Observable<Boolean> = AppObservables.system.appInForeground
    }
