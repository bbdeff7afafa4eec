package com.zalletra.plugins

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.common.ShortcutItem
import io.reactivex.Completable
import io.reactivex.Observable

/** The TV remote plugin: its home shortcut, refreshed from the entity's settings. */
interface TvRemoteIntegration {
    /**
     * An empty Optional means no shortcut.
     */
    fun getShortcutObservable(): Observable<Optional<ShortcutItem>>
    fun refreshConfig(settings: EntitySettingsStatus.EntitySettings): Completable
}
