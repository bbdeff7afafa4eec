/*
 * Exposes connection state as a BehaviorSubject, so new subscribers get the latest value.
 */
package com.zalletra.voip.common

import io.reactivex.subjects.BehaviorSubject

interface IFirebase {
    @Suppress("unused")
    val connected: BehaviorSubject<Boolean>
}
