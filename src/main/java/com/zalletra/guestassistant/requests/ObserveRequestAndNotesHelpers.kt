package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.utils.Log
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

// The steps of ObserveRequestAndNotes.

/** Same logs as the fetches'. */
typealias DebugLogOnDispose = FetchLatestOnDispose
typealias DebugLogOnSubscribe = FetchLatestOnSubscribe

/**
 * Logs every signal at debug level.
 */
class DebugLogOnEach<T>(private val tag: String, private val msg: String) : Consumer<Notification<T>> {
    /**
     * A Notification's text shows its kind (next, error or complete) and its value.
     */
    override fun accept(t: Notification<T>) {
        Log.d(tag, "$msg [$t]")
    }
}

/** Hands each request and notes pair on to the observer. */
class DoOnNextUI<T : Any>(private val emitter: ObservableEmitter<T>) : Consumer<T> {
    override fun accept(t: T) {
        emitter.onNext(t)
    }
}

/** Nothing left to do with a pair: DoOnNextUI handed it on. */
object ObserveBoxesOnNext : Consumer<Any?> {
    override fun accept(t: Any?) {
    }
}

/**
 * Hands store errors to the observer, which ends its stream.
 */
class ObserveBoxesOnError(private val emitter: ObservableEmitter<*>) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        emitter.onError(t)
    }
}

/** Only a request the server knows can be refreshed. */
object FilterFirstRequest : Predicate<Request> {
    override fun test(t: Request): Boolean = t.serverId != null
}

/**
 * Used only after FilterFirstRequest. On a request without serverId, !! throws.
 */
object MapFirstRequest : Function<Request, Long> {
    override fun apply(t: Request): Long = t.serverId!!
}

/** Emits when connected, and nothing while not. */
object FlatMapWhenTrue : Function<Boolean, ObservableSource<Boolean>> {
    /**
     * Emitting nothing when disconnected, instead of false, keeps a disconnect from triggering a
     * refresh.
     */
    override fun apply(t: Boolean): ObservableSource<Boolean> = if (t) Observable.just(t) else Observable.empty()
}

/**
 * Only logs, at warn level with the stack trace. It passes the error on to no emitter.
 */
class OnErrorLogAndComplete(private val tag: String, private val msg: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.w(tag, "$msg: error: $t", t)
    }
}

object ObserveRequestComplete : Action {
    override fun run() {
        Log.v(RequestsRepositoryV2.TAG, "observeRequestAndNotes, auto refresh [Complete]")
    }
}

/**
 * An error of the request stream ends the observer's stream.
 */
class ObserveRequestOnError(private val emitter: ObservableEmitter<*>) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        emitter.onError(t)
    }
}
