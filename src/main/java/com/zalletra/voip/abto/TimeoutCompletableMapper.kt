/*
 * Turns an incoming error into a Completable that fails with mapper's result instead, matching the
 * shape onErrorResumeNext takes.
 */
package com.zalletra.voip.abto

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class TimeoutCompletableMapper(private val mapper: (Throwable) -> Throwable) : Function<Throwable, CompletableSource> {
    override fun apply(it: Throwable) = Completable.error(mapper(it))
}
