/*
 * Extension helpers for the VoIP module that log Rx stream events, retry Completables on network
 * failures, render SIP profiles and Bundles as text, and check config fields. The retry helper
 * pairs each accepted error with the next value from infiniteSecondObservable, so the delay grows
 * by one step per failure. After each delay it also waits until internet is reported before
 * resubscribing.
 */
package com.zalletra.voip.common

import android.os.Bundle
import com.carlosefonseca.common.utils.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.zipWith
import org.abtollc.api.SipProfile
import org.abtollc.sdk.AbtoPhoneCfg
import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.builder.ToStringBuilder
import org.apache.commons.lang3.builder.ToStringStyle
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Runs body only when the condition is false; because the function is inline, a return inside body
 * returns from the calling function.
 */
inline fun guard(c: Boolean, body: () -> Unit) {
    if (!c) {
        body()
    }
}

/**
 * Produces user:password@domain-TRANSPORT, with the transport name looked up from its numeric
 * value.
 */
fun SipProfile.toAccountString(): String = "$username:$password@$sipDomain-${AbtoPhoneCfg.SignalingTransportType.getTypeByValue(transport)}"

fun <T> Observable<T>.debugLog(msg: String = ""): Observable<T> = debugLog("ObservableDebug", msg)

@JvmName("debugLogOf")
fun <T> debugLog(obs: Observable<T>, tag: String, msg: String): Observable<T> = obs.debugLog(tag, msg)

fun <T> Observable<T>.debugLog(tag: String, msg: String): Observable<T> {
    // The text is trimmed, so an empty msg with onNext(5) logs "Next 5" without a leading space.
    return doOnEach { n -> Log.d(tag, "$msg ${when {
        n.isOnNext -> "Next"
        n.isOnError -> "Error"
        n.isOnComplete -> "Complete"
        else -> "???"
    }} ${n.value ?: n.error ?: ""}".trim())}
}

// Endless sequence of retry delays: 0, 1, 5, 10, 30, then 60..540 in steps of 60, then 600 forever.
fun infiniteSecondObservable(): Flowable<Long> =
        Flowable.generate<Long, Long>(
                Callable { 0L } ,
                BiFunction { i, emitter ->
                    emitter.onNext(when (i) {
                        0L -> 0L
                        1L -> 1L
                        2L -> 5L
                        3L -> 10L
                        4L -> 30L
                        in 5..13 -> (i - 4) * 60
                        else -> 600L
                    })
                    // The state is the emission index, and returning i+1 selects the next delay;
                    // e.g. i=6 gives (6-4)*60=120 and i=14 onward gives 600.
                    i+1
                }
        )

/**
 * Helps with retryWhen. Accepts IOExceptions and HttpException. Delays retries and only retries when there is internet.
 *
 * Retries with increasing time between tries until 10min
 */
fun Completable.retryIoExceptionsWithInternetSecs(
        TAG: String,
        networkObservable: NetworkObservableInterface,
        message: String?,
        timeUnit: TimeUnit = TimeUnit.SECONDS,
        delayEmitter: Flowable<Long> = infiniteSecondObservable()
): Completable =
        this.retryWhen { errors ->
            errors
                    .map { throwable ->
                        when (throwable) {
                            is IOException, is HttpException -> throwable
                            else -> throw throwable
                        }
                    }
                    .zipWith(delayEmitter)
                    .flatMap { (throwable, delay) ->
                        Log.i(TAG, "$message: delay retry by $delay $timeUnit - $throwable")
                        // Errors other than IOException or HttpException were rethrown in the map
                        // above, which ends retrying with that error; the third failure waits 5
                        // units.
                        Single.timer(delay, timeUnit)
                                .flatMap {
                                    // The debounce requires connectivity to hold steady for 10
                                    // seconds; if this stream completes without emitting true,
                                    // firstOrError fails and retrying stops.
                                    networkObservable.internetConnectionObservable
                                            .debounce(10, TimeUnit.SECONDS)
                                            .filter { it }
                                            .firstOrError()
                                }
                                .toFlowable()
                    }
        }

fun Bundle?.toDescriptiveString(): String {
    try {
        if (this == null) return ""
        return this.let {
            val ts = ToStringBuilder(it, ToStringStyle.SHORT_PREFIX_STYLE)
            // Used only for its side effect; keys with null values are skipped.
            it.keySet().map { k ->
                it[k]?.let { ts.append(k, it) }
            }
            ts.toString()
        }
    } catch (e: Exception) {
        // Any exception while reading the Bundle or building the text yields "?" instead of
        // propagating.
        android.util.Log.w("AndroidFun", "Bundle?.toDescriptiveString()", e)
        return "?"
    }
}

fun String?.trimToNull() : String? = StringUtils.trimToNull(this)

/**
 * Drops null items, so downstream sees only non-null values.
 */
fun <T> Observable<T?>.unwrap(): Observable<T> = filter { it != null }.map { it!! }

// A more Kotlinic version of .map from RxJava, that doesn't allow to return nulls.
fun <T, R : Any> Observable<T>.mapNotNull(f: (T) -> R?): Observable<R> = flatMapMaybe {
    // A null result makes the Maybe complete empty, so that item is dropped rather than raising an
    // error.
    Maybe.fromCallable { f(it) }
}


/**
 * When isReception is false, "client:42" becomes "42"; numbers without the prefix pass through
 * unchanged.
 */
fun formatNumberForDisplay(otherNumber: String, isReception: Boolean): String =
        if (isReception) Translator.tf(AppTranslationKeys.RECEPTION) else otherNumber.removePrefix("client:")


fun VoipConfig.Enabled.isFilled(): Boolean {
    Log.d("VoipManager", "isFilled=> user.isNullOrEmpty()=${user.isNullOrEmpty()}, domain.isNullOrEmpty()=${domain.isNullOrEmpty()}, password.isNullOrEmpty()=${password.isNullOrEmpty()}")
    // All three fields must be non-null and non-empty; a value made only of whitespace still
    // counts as filled.
    return !user.isNullOrEmpty() && !domain.isNullOrEmpty() && !password.isNullOrEmpty()
}
