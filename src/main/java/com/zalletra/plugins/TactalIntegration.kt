package com.zalletra.plugins

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.common.ShortcutItem
import io.reactivex.Observable

/** The Tactal plugin: its home shortcut. */
interface TactalIntegration {
    /**
     * An empty Optional means no shortcut.
     */
    fun getShortcutObservable(): Observable<Optional<ShortcutItem>>
}
