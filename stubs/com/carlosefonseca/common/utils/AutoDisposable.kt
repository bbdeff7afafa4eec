// Stand-in for the app author's library class com.carlosefonseca.common.utils.AutoDisposable (not
// served): disposables that are all disposed when the bound lifecycle is destroyed.
package com.carlosefonseca.common.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AutoDisposable {
    private val disposables = CompositeDisposable()

    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposables.clear()
        })
    }

    operator fun plusAssign(disposable: Disposable) {
        disposables.add(disposable)
    }
}
