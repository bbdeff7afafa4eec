package com.zalletra.app

import android.util.Log
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * On an error, waits until the device has internet, then for 1, 2, 4 … (at most 64) [unit]s, and
 * subscribes again; it never gives up. Each error is logged with [tag] and [msg].
 */
fun <T> Single<T>.retryWithInternet(tag: String, msg: String, unit: TimeUnit): Single<T> =
    retryWhen { errors: Flowable<Throwable> ->
        errors.zipWith(Flowable.range(0, Int.MAX_VALUE), { error: Throwable, attempt: Int -> error to attempt })
            .concatMap { (error, attempt) ->
                val delay = 1L shl minOf(attempt, 6)
                // delay is 2^attempt, capped at 2^6. Attempts 0, 3, 6 and 10 wait 1, 8, 64 and 64
                // units.
                Log.w(tag, "$msg (${error.javaClass.simpleName}: ${error.message}); again in $delay ${unit.name.lowercase()}")
                // The wait for internet comes first, so time offline is not counted in the delay.
                // The timer's tick subscribes again.
                NetworkObservable.withInternetCompletable()
                    .andThen(Flowable.timer(delay, unit))
            }
    }
