/*
 * Converts an upstream error into a failed Single that carries the mapper's replacement throwable
 * instead of the original.
 */
package com.zalletra.requests

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class ErrorMapperSingle<T, R>(private val mapper: (Throwable) -> R) : Function<Throwable, SingleSource<out T>> where R : Throwable {

    override fun apply(error: Throwable): Single<T> = Single.error(mapper(error))
}
