/*
 * Declares the home's Koin singletons: the ChangeLocationInteractor implementation and placeholder
 * TV remote and Tactal integrations.
 */
package com.zalletra.home

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.changelocation.ChangeLocationInteractorImpl
import com.zalletra.common.ShortcutItem
import com.zalletra.plugins.TactalIntegration
import com.zalletra.plugins.TvRemoteIntegration
import io.reactivex.Completable
import io.reactivex.Observable
import org.koin.dsl.module.module

/** The home's bindings; the TV remote and Tactal plugins show no shortcut until a flavour binds its own. */
val homeKoinModule = module {
    // single gives one shared instance per Koin context.
    single<ChangeLocationInteractor> { ChangeLocationInteractorImpl() }
    single<TvRemoteIntegration> {
        object : TvRemoteIntegration {
            /**
             * Observable.just emits one empty Optional and completes, so each subscriber sees
             * exactly one "no shortcut" value.
             */
            override fun getShortcutObservable() = Observable.just(Optional<ShortcutItem>(null))
            /**
             * Makes no use of the settings and completes at once.
             */
            override fun refreshConfig(settings: com.zalletra.app.EntitySettingsStatus.EntitySettings) = Completable.complete()
        }
    }
    single<TactalIntegration> {
        object : TactalIntegration {
            /**
             * Emits one empty Optional and completes, the same as the TV remote placeholder.
             */
            override fun getShortcutObservable() = Observable.just(Optional<ShortcutItem>(null))
        }
    }
}
