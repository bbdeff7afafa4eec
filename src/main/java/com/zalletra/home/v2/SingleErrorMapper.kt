/*
 * Used with onErrorResumeNext, this swaps a Single's error for the mapper's result, so the stream
 * still fails.
 */
package com.zalletra.home.v2

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class SingleErrorMapper<T>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, SingleSource<out T>> {
    override fun apply(error: Throwable): Single<T> {
        return Single.error(mapper(error))
    }
}
