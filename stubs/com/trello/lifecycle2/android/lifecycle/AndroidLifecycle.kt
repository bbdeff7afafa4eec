// Stand-in for rxlifecycle's AndroidLifecycle (the served 2.2.2 is built on android.arch, not AndroidX).
package com.trello.lifecycle2.android.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The lifecycle events of [owner], the latest replayed to each subscriber. */
class AndroidLifecycle private constructor(owner: LifecycleOwner) : LifecycleEventObserver {
    private val subject = BehaviorSubject.create<Lifecycle.Event>()

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        subject.onNext(event)
        if (event == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
    }

    fun lifecycle(): Observable<Lifecycle.Event> = subject.hide()

    companion object {
        @JvmStatic
        fun createLifecycleProvider(owner: LifecycleOwner) = AndroidLifecycle(owner)
    }
}
