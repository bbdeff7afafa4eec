package com.zalletra.radio

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.common.ShortcutItem
import io.reactivex.Observable

/** The radio's home shortcut (none until the radio screen is in the app). */
object RadioIntegration {
    fun getShortcutObservable(): Observable<Optional<ShortcutItem>> = Observable.just(Optional(null))
}
