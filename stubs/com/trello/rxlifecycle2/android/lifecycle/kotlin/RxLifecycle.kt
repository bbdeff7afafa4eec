// Stand-in for rxlifecycle-android-lifecycle-kotlin (the served 2.2.2 is built on android.arch, not AndroidX).
package com.trello.rxlifecycle2.android.lifecycle.kotlin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Observable

/** Completes this stream when [owner] reaches [event]. */
fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
    takeUntil(AndroidLifecycle.createLifecycleProvider(owner).lifecycle().filter { it == event })
