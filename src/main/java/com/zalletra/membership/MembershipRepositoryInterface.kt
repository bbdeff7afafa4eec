/*
 * Declares the membership repository contract: logging in with credentials, refreshing config per
 * entity, clearing authentication, and reactive streams for settings, authentication state, the
 * status bar and the shortcut.
 */
package com.zalletra.membership

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.common.ShortcutItem
import com.zalletra.home.v2.NewHomeMenuSection
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

interface MembershipRepositoryInterface {
    fun refreshConfig(entityId: Int, entitySettings: EntitySettingsStatus.EntitySettings): Completable
    fun login(email: String, password: String): Single<MembershipAuthenticationResponse>
    /**
     * An empty Optional stands for no shortcut.
     */
    fun getShortcutObservable(): Observable<Optional<ShortcutItem>>
    /**
     * A BehaviorSubject, so each new subscriber gets the latest settings at once.
     */
    val settings: BehaviorSubject<MembershipSettings>
    val membershipStatusBarObservable: Observable<Optional<NewHomeMenuSection.MembershipStatusBar>>
    val isAuthenticated: Observable<Boolean>
    fun clearAuthentication(): Completable
}
