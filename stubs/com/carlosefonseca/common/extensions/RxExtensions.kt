// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): the
// RxJava 2 extensions the app calls. They log through com.carlosefonseca.common.utils.Log: while
// canLog, "msg [Subscribe]" (plus " [MainThread]") and "msg [Disposed]"; values as "msg: value",
// successes as "msg [Success: value]", completion as "msg: completed", and errors as
// "msg: error: ..." with each cause of a CompositeException on its own "  \--> " line.
package com.carlosefonseca.common.extensions

import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Whether the verbose subscription logs are written. */
val canLog: Boolean get() = Log.isVerbose()

internal fun logError(tag: String, msg: String, e: Throwable) {
    if (e is CompositeException) {
        Log.w(tag, "$msg: error: ${e.message}")
        e.exceptions.forEach { Log.w(tag, "  \\--> $msg: error ${it.message}", it) }
    } else {
        Log.w(tag, "$msg: error: $e", e)
    }
}

private fun subscribeText(msg: String) = "$msg [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else ""

private fun <T> Observable<T>.lifeLogs(tag: String, msg: String): Observable<T> =
        if (canLog) doOnSubscribe { Log.v(tag, subscribeText(msg)) }.doOnDispose { Log.v(tag, "$msg [Disposed]") } else this

private fun <T> Single<T>.lifeLogs(tag: String, msg: String): Single<T> =
        if (canLog) doOnSubscribe { Log.v(tag, subscribeText(msg)) }.doOnDispose { Log.v(tag, "$msg [Disposed]") } else this

private fun Completable.lifeLogs(tag: String, msg: String): Completable =
        if (canLog) doOnSubscribe { Log.v(tag, subscribeText(msg)) }.doOnDispose { Log.v(tag, "$msg [Disposed]") } else this

// region logging operators

fun <T> Observable<T>.debugLog(tag: String, msg: String): Observable<T> =
        doOnEach { n ->
            when {
                n.isOnNext -> Log.d(tag, "$msg: ${n.value}")
                n.isOnError -> logError(tag, msg, n.error!!)
                else -> Log.d(tag, "$msg: completed")
            }
        }.lifeLogs(tag, msg)

fun <T> Single<T>.debugLog(tag: String, msg: String): Single<T> =
        doOnSuccess { Log.d(tag, "$msg [Success: $it]") }.doOnError { logError(tag, msg, it) }.lifeLogs(tag, msg)

fun Completable.debugLog(tag: String, msg: String): Completable =
        doOnComplete { Log.d(tag, "$msg: completed") }.doOnError { logError(tag, msg, it) }.lifeLogs(tag, msg)

fun <T> Single<T>.log(tag: String, msg: String): Single<T> = debugLog(tag, msg)

fun Completable.log(tag: String, msg: String): Completable = debugLog(tag, msg)

fun Completable.logSubscribe(tag: String, msg: String): Completable = lifeLogs(tag, msg)

fun <T> Single<T>.onErrorLog(tag: String, msg: String): Single<T> = doOnError { logError(tag, msg, it) }

/** Logs an error and completes in its place. */
fun Completable.onErrorLogAndComplete(tag: String, msg: String): Completable =
        doOnError { logError(tag, msg, it) }.onErrorComplete()

// endregion

// region subscribing

/** Subscribes for the side effects alone; only errors are logged. */
fun <T> Observable<T>.subscribeErrors(tag: String, msg: String): Disposable =
        subscribe({}, { logError(tag, msg, it) })

fun <T> Single<T>.subscribeErrors(tag: String, msg: String): Disposable =
        subscribe({}, { logError(tag, msg, it) })

fun Completable.subscribeErrors(tag: String, msg: String): Disposable =
        subscribe({}, { logError(tag, msg, it) })

/** Subscribes and logs every event. */
fun <T> Observable<T>.subscribeLogs(tag: String, msg: String): Disposable =
        lifeLogs(tag, msg).subscribe({ Log.d(tag, "$msg: $it") }, { logError(tag, msg, it) }, { Log.d(tag, "$msg: completed") })

fun <T> Single<T>.subscribeLogs(tag: String, msg: String): Disposable =
        lifeLogs(tag, msg).subscribe({ Log.d(tag, "$msg [Success: $it]") }, { logError(tag, msg, it) })

fun Completable.subscribeLogs(tag: String, msg: String): Disposable =
        lifeLogs(tag, msg).subscribe({ Log.d(tag, "$msg: completed") }, { logError(tag, msg, it) })

/** Subscribes and, on each error, logs it and subscribes again, for ever. */
fun <T> Observable<T>.subscribeInfRetryOnError(tag: String, msg: String): Disposable =
        doOnError { logError(tag, msg, it) }.retry().subscribeLogs(tag, msg)

fun Completable.subscribeInfRetryOnError(tag: String, msg: String): Disposable =
        doOnError { logError(tag, msg, it) }.retry().subscribeLogs(tag, msg)

// endregion

// region main thread

fun <T> Observable<T>.doOnNextUI(action: (T) -> Unit): Observable<T> =
        observeOn(AndroidSchedulers.mainThread()).doOnNext(action)

fun <T> Single<T>.doOnSuccessUI(action: (T) -> Unit): Single<T> =
        observeOn(AndroidSchedulers.mainThread()).doOnSuccess(action)

fun <T> Single<T>.doOnErrorUI(action: (Throwable) -> Unit): Single<T> =
        observeOn(AndroidSchedulers.mainThread()).doOnError(action)

// endregion

// region transforming

/** Maps each value, dropping those that map to null. */
fun <T, R : Any> Observable<T>.mapNotNull(mapper: (T) -> R?): Observable<R> =
        concatMapIterable { listOfNotNull(mapper(it)) }

/** A Single that never fails: the value as [CFResult.Success], an error as [CFResult.Failure]. */
fun <T> Single<T>.toCFResult(): Single<CFResult<T>> =
        map<CFResult<T>> { CFResult.Success(it) }.onErrorReturn { CFResult.Failure(it) }

private fun renameTimeout(e: Throwable, tag: String, msg: String): Throwable =
        if (e is TimeoutException) TimeoutException(e.message?.replaceFirst("The source", "$tag.$msg")) else e

/** Times out after [duration]; the timeout's message names "tag.msg" instead of "The source". */
fun <T> Single<T>.timeout(duration: CFDuration, tag: String, msg: String): Single<T> =
        timeout(duration.value, duration.asTimeUnit).onErrorResumeNext { Single.error(renameTimeout(it, tag, msg)) }

fun Completable.timeout(duration: CFDuration, tag: String, msg: String): Completable =
        timeout(duration.value, duration.asTimeUnit).onErrorResumeNext { Completable.error(renameTimeout(it, tag, msg)) }

// endregion

// region retrying

private fun Flowable<Throwable>.delaysFor(times: Int, delay: Long, unit: TimeUnit, tag: String, msg: String,
                                         predicate: (Throwable) -> Boolean): Flowable<Long> =
        zipWith(Flowable.range(1, Int.MAX_VALUE), io.reactivex.functions.BiFunction<Throwable, Int, Pair<Throwable, Int>> { e, i -> e to i })
                .flatMap { (e, attempt) ->
                    if (attempt > times || !predicate(e)) Flowable.error(e)
                    else {
                        Log.d(tag, "$msg ($attempt/$times) in $delay ${unit.name.lowercase()}: $e")
                        Flowable.timer(delay, unit)
                    }
                }

/** Retries up to [times] times, [delaySeconds] apart, while [predicate] accepts the error. */
fun <T> Single<T>.retryWithDelay(times: Int, delaySeconds: Long, tag: String, msg: String,
                                 predicate: (Throwable) -> Boolean): Single<T> =
        retryWhen { it.delaysFor(times, delaySeconds, TimeUnit.SECONDS, tag, msg, predicate) }

fun Completable.retryWithDelay(times: Int, delaySeconds: Long, tag: String, msg: String,
                               predicate: (Throwable) -> Boolean): Completable =
        retryWhen { it.delaysFor(times, delaySeconds, TimeUnit.SECONDS, tag, msg, predicate) }

/** Retries for ever, each retry waiting twice as long as the last (1, 2, 4 … up to 600 [unit]). */
fun Completable.retryWithFlowable(tag: String, msg: String, unit: TimeUnit): Completable =
        retryWhen { errors ->
            errors.zipWith(Flowable.range(0, Int.MAX_VALUE), io.reactivex.functions.BiFunction<Throwable, Int, Int> { _, i -> i })
                    .flatMap { i ->
                        val delay = if (i >= 10) 600L else minOf(1L shl i, 600L)
                        Log.d(tag, "$msg: retry ${i + 1} in $delay ${unit.name.lowercase()}")
                        Flowable.timer(delay, unit)
                    }
        }

/** A retryWhen handler: one retry after each of [delays] (in [unit]), then the error goes on. */
fun retryWithDelays(vararg delays: Int, unit: TimeUnit, tag: String, msg: String): io.reactivex.functions.Function<Flowable<Throwable>, Flowable<Long>> =
        io.reactivex.functions.Function { errors ->
            errors.zipWith(Flowable.range(0, Int.MAX_VALUE), io.reactivex.functions.BiFunction<Throwable, Int, Pair<Throwable, Int>> { e, i -> e to i })
                    .flatMap { (e, i) ->
                        if (i >= delays.size) Flowable.error(e)
                        else {
                            Log.d(tag, "$msg: retry ${i + 1}/${delays.size} in ${delays[i]} ${unit.name.lowercase()}: $e")
                            Flowable.timer(delays[i].toLong(), unit)
                        }
                    }
        }

/** A retryWhen handler: retries for ever, [delay] (in [unit]) after each error. */
fun retryWithDelaysInf(delay: Int, unit: TimeUnit, tag: String, msg: String): io.reactivex.functions.Function<Flowable<Throwable>, Flowable<Long>> =
        io.reactivex.functions.Function { errors ->
            errors.flatMap { e ->
                Log.d(tag, "$msg: retry in $delay ${unit.name.lowercase()}: $e")
                Flowable.timer(delay.toLong(), unit)
            }
        }

// endregion
