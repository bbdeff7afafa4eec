package com.zalletra.guestassistant.user

import com.zalletra.guestassistant.legibleErrorFromHttpException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * For onErrorResumeNext: the same error, with the server's message when it is an HTTP error.
 */
fun <T> mapError(): Function<Throwable, SingleSource<T>> = Function { Single.error(legibleErrorFromHttpException(it)) }
