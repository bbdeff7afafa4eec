package com.zalletra.plugins

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.common.ShortcutItem

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Every member has a default, so an integration overrides only what it supports; refreshing config
 * completes at once and the shortcut stream emits nothing.
 */
interface OpenDoorProviderIntegration {

    fun refreshConfig(entitySettings: EntitySettingsStatus.EntitySettings) = Completable.complete()

    fun reset() {}

    fun reload() {}

    /**
     * Returns null when the provider offers no lock setup test.
     */
    fun test(): TestDoorLockSetupInterface? = null

    /**
     * Use this observable to return any shortcut item that may be required to be present on home.
     */
    val shortcutObservable: Observable<Optional<ShortcutItem>>
        get() = Observable.empty()
}
