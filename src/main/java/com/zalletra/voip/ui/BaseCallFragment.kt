package com.zalletra.voip.ui

import androidx.fragment.app.Fragment
import com.carlosefonseca.common.extensions.mapNotNull
import com.zalletra.voip.PhoneHelper
import com.zalletra.voip.common.CallState
import com.zalletra.voip.common.VoipInterface
import com.jakewharton.rxbinding3.InitialValueObservable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import kotlin.Pair

/**
 * Base for call screens hosted by PhoneActivity; subscriptions added through bind() live until the
 * view is destroyed.
 */
open class BaseCallFragment : Fragment() {

    protected val disposables = CompositeDisposable()

    /**
     * Throws ClassCastException if the fragment is attached to any other activity.
     */
    val phoneActivity: PhoneActivity
        get() = activity as PhoneActivity

    /**
     * Throws if the activity has no VoipInterface yet, so read it only after the activity has set
     * one.
     */
    val voipInterface: VoipInterface
        get() = phoneActivity.voipInterface!!

    val phoneHelper: PhoneHelper
        get() = phoneActivity.phoneHelper

    /**
     * Clearing rather than disposing keeps the composite usable, so subscriptions made when the
     * view is recreated are still tracked.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    /** Emits the current call state on each event, only while it is ringing. */
    protected fun Observable<Unit>.whenRinging(): Observable<CallState.InRinging> =
        this.withLatestFrom(voipInterface.state, BiFunction { _, b -> b })
            .mapNotNull {
                // withLatestFrom drops events until the state has emitted at least once.
                if (it is CallState.InRinging) it else null
            }

    /** Emits the current call state on each event, only while it is idle. */
    protected fun Observable<Unit>.whenIdle(): Observable<CallState.Idle> =
        this.withLatestFrom(voipInterface.state, BiFunction { _, b -> b })
            .filterIdle()

    /** Emits the current call state on each value, only while it is idle. */
    protected fun InitialValueObservable<Boolean>.whenIdle(): Observable<CallState.Idle> =
        this.withLatestFrom(voipInterface.state, BiFunction { _, b -> b })
            .filterIdle()

    private fun Observable<CallState>.filterIdle(): Observable<CallState.Idle> =
        filter { it is CallState.Idle }
            .cast(CallState.Idle::class.java)

    /** Pairs each value with the current call state, only while it is idle. */
    protected fun Observable<Int>.whenIdleInt(): Observable<Pair<Int, CallState.Idle?>> =
        this.withLatestFrom(voipInterface.state, BiFunction { t, u -> t to u })
            .map { pair -> pair.first to pair.second as? CallState.Idle }
            .filter { it.second != null }

    /**
     * Returns whether the composite accepted it; the same disposable added twice is tracked once.
     */
    @JvmName("bindThis") fun Disposable.bind() = disposables.add(this)

    fun bind(d: Disposable) = disposables.add(d)

    open fun onBackPressed() {}
}
