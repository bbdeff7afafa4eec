/*
 * Declares what a VOIP integration must provide: a Completable that refreshes configuration from
 * entity settings, and an optional home shortcut stream.
 */
package com.zalletra.plugins

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.common.ShortcutItem

import io.reactivex.Completable
import io.reactivex.Observable

interface VOIPIntegration {

    fun refreshConfig(entitySettings: EntitySettingsStatus.EntitySettings): Completable

    val shortcutObservable: Observable<Optional<ShortcutItem>>
}
