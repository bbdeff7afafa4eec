/*
 * Turns an upstream error into a failed Single that carries the mapper's replacement error
 * instead.
 */
package com.zalletra.doorlock.integration

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class ErrorToSingle<T, R>(private val mapper: (Throwable) -> Throwable) : Function<Throwable, SingleSource<out T>> {
	override fun apply(t: Throwable): Single<T> = Single.error(mapper(t))
}
