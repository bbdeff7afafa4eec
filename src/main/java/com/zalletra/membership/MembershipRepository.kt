/*
 * The repository holds two BehaviorSubjects that everything else derives from. One holds the
 * programme settings and the other the stored sign-in response. refreshConfig pushes new settings,
 * login publishes a successful response after writing it to the file store, and
 * clearAuthentication wipes the file and publishes an empty value. The shortcut and status-bar
 * observables combine both subjects. The sign-in shortcut appears only while the programme is
 * enabled and nobody is signed in. The status bar appears only while it is enabled and a profile
 * is stored.
 */
package com.zalletra.membership

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.t
import com.zalletra.common.ShortcutItem
import com.zalletra.home.v2.NewHomeMenuSection
import com.zalletra.serializeutils.FileStore
import com.zalletra.serializeutils.JSONFileStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

/** The membership provider refused the credentials ([code] and [message] are its own). */
class MembershipAuthenticationException(val code: Int, message: String?) : RuntimeException(message)

/**
 * The entity's membership programme: its settings (from the entity's configuration), the signed-in
 * member (kept in a file, so it survives restarts), the sign-in shortcut and the home status bar.
 */
class MembershipRepository(
    private val store: FileStore<MembershipAuthenticationResponse> =
        JSONFileStore("membership_authentication", MembershipAuthenticationResponse::class.java)
) : MembershipRepositoryInterface {

    /**
     * Disabled until refreshConfig runs; as a BehaviorSubject it replays the latest settings to
     * each new subscriber.
     */
    override val settings: BehaviorSubject<MembershipSettings> = BehaviorSubject.createDefault(MembershipSettings(enabled = false))

    /**
     * Reads the file once, blocking, at construction. A read error or an empty store both become
     * Optional(null), so startup continues signed out.
     */
    private val authentication: BehaviorSubject<Optional<MembershipAuthenticationResponse>> =
        BehaviorSubject.createDefault(Optional(store.readMaybe().onErrorComplete().blockingGet()))

    override fun refreshConfig(entityId: Int, entitySettings: EntitySettingsStatus.EntitySettings): Completable =
        Completable.fromAction {
            // An entity with no membership feature gets disabled settings.
            settings.onNext(entitySettings.membershipFeature?.let {
                MembershipSettings(it.enabled, it.buttonIcon, it.authenticationUrl, it.statusBarLogoUrl)
            } ?: MembershipSettings(enabled = false))
        }

    /** Signs in at the configured authentication URL; a refusal fails with [MembershipAuthenticationException]. */
    override fun login(email: String, password: String): Single<MembershipAuthenticationResponse> =
        Single.defer { ApiForAuthentication(settings.value?.authenticationUrl.orEmpty()).doAuthentication(email, password) }
            .flatMap { response ->
                val error = response.error
                // A response with an error, or with no profile, fails. The code is 0 when only the
                // profile is missing.
                if (error != null || response.profile == null)
                    Single.error(MembershipAuthenticationException(error?.code ?: 0, error?.message))
                else Single.fromCallable {
                    // Written before publishing, so restarts see the same member. If the write
                    // throws, the Single fails and nothing is published.
                    store.write(response)
                    authentication.onNext(Optional(response))
                    response
                }
            }

    /**
     * Signed in means a stored profile exists, so a stored response without a profile counts as
     * signed out.
     */
    override val isAuthenticated: Observable<Boolean> get() = authentication.map { it.value?.profile != null }

    /**
     * Both sources replay a value on subscription, so this emits at once and again on every
     * settings or sign-in change. The dialog intent is rebuilt with the stored application context
     * each time.
     */
    override fun getShortcutObservable(): Observable<Optional<ShortcutItem>> =
        Observable.combineLatest(settings, isAuthenticated, BiFunction { s: MembershipSettings, signedIn: Boolean ->
            Optional(if (s.enabled && !signedIn) ShortcutItem(
                text = t("label_title_membership"),
                iconUrl = s.buttonIcon,
                destination = AuthenticationDialogActivity.intent(CFApp.storedContext, AuthenticationDialogConfig())
            ) else null)
        })

    /** The signed-in member's name and email; the provider sends no score, number or level. */
    override val membershipStatusBarObservable: Observable<Optional<NewHomeMenuSection.MembershipStatusBar>>
        get() = Observable.combineLatest(settings, authentication,
            BiFunction { s: MembershipSettings, auth: Optional<MembershipAuthenticationResponse> ->
                Optional(auth.value?.profile?.takeIf { s.enabled }?.let {
                    // trim drops the space when firstname or lastname is empty, e.g. "Ana" and ""
                    // give "Ana"; the three empty strings fill the slots between name and email.
                    NewHomeMenuSection.MembershipStatusBar("${it.firstname} ${it.lastname}".trim(), "", "", "", it.email)
                })
            })

    override fun clearAuthentication(): Completable = Completable.fromAction {
        // File first, then publish: the shortcut reappears and the status bar disappears.
        store.clear()
        authentication.onNext(Optional(null))
    }
}
