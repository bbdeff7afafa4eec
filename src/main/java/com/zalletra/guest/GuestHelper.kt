/*
 * Process-wide guest hook class whose single instance is created lazily from a class name. While
 * the instance is built, it subscribes to EntityConfig.status. Each Loaded status rebuilds and
 * runs, in parallel, the refresh of every per-entity module, from cached user to check-ins,
 * plugins and membership. Dependencies are resolved from Koin through inject and get. Most
 * remaining members are open hooks with no-op or fixed defaults for subclasses to replace.
 */
package com.zalletra.guest

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location

import androidx.appcompat.app.AppCompatActivity

import bolts.Task

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.PrefsHelper
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.extensions.onErrorLogAndComplete
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.UrlUtils
import com.carlosefonseca.common.utils.uris.Cabify
import com.zalletra.BuildConfig
import com.zalletra.ads.Ad
import com.zalletra.ads.AdsList
import com.zalletra.app.BaseApp
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsRepository
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.SplashSync
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinpestana.CheckinPestanaIntegration
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.common.ShortcutItem
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.concierge.maybeUpgradeConcierge
import com.zalletra.content.Content
import com.zalletra.guestassistant.loadUser
import com.zalletra.guestassistant.api1.ParamBuilder
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.home.HomeActivity
import com.zalletra.membership.MembershipRepositoryInterface
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.plugins.OpenDoorProviderIntegration
import com.zalletra.plugins.TvRemoteIntegration
import com.zalletra.plugins.VOIPIntegration
import com.zalletra.requests.newRequests.UniworldChecker
import com.zalletra.services.Configuration
import com.zalletra.services.Entity
import com.zalletra.services.EntityType

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.zipWith

import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject

import kotlin.Pair

open class GuestHelper : KoinComponent {

    companion object {
        /**
         * Both names are passed to getLazyInstance, so renaming or moving those classes must be
         * mirrored here.
         */
        private const val GUEST_CLASS = "com.zalletra.guest.GuestHelperImpl"
        private const val ANALYTICS_CLASS = "com.zalletra.guest.GuestAnalyticsImpl"

        /**
         * Call GuestHelper.get() to get the instance.  
         */
        val get: GuestHelper by lazy { getLazyInstance<GuestHelper>(GUEST_CLASS) }

        /**
         * Java callers reach the same lazy instance as the Kotlin property. Kotlin's lazy is
         * synchronized by default, so it is built once.
         */
        @JvmStatic
        fun get(): GuestHelper = get

        @JvmStatic
        @get:JvmName("analytics")
        val analytics: GuestAnalytics by lazy { getLazyInstance<GuestAnalytics>(ANALYTICS_CLASS) }

        /**
         * Internal so CachedUserMerger logs under the same tag.
         */
        internal val TAG = GuestHelper::class.java.simpleName
    }

    open val notifListenerAvailable: Boolean = false

    val entitySettings: EntitySettingsRepository by inject()
    val userRepository: UserRepositoryInterface by inject()

    /**
     * This runs as part of construction. It is declared after entitySettings and userRepository so
     * their delegates already exist if status emits during subscribe, since loadCachedUser reads
     * userRepository. Only Loaded statuses pass mapNotNull. Overlapping Loaded emissions run their
     * refreshes concurrently under flatMapCompletable.
     */
    val updateModules: Disposable = EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }.flatMapCompletable { loaded ->
        Log.i(TAG, "updateModules: Starting")
        val settings = loaded.settings
        // Every module Completable is subscribed at once. With delayError, one failing module does
        // not cancel the others; errors surface only after all finish. The uniworld URL gains a
        // trailing slash when non-empty and missing one, e.g. "abc" becomes "abc/". uniworld only
        // tests it for null, so an absent key skips the checker.
        Completable.mergeArrayDelayError(
                loadCachedUser(loaded.config, loaded.entity),
                checkinBGuest(settings),
                noniusCheckin(loaded),
                tv(settings),
                pestana(settings),
                doorLock(settings),
                flights(settings),
                yourStays(loaded.config, loaded.entity, settings),
                radios(settings),
                bill(settings),
                groupLayout(loaded, settings),
                uniworld(settings.additionalConfigs["uniworld_url"]?.let { if (it.isNotEmpty() && !it.endsWith("/")) "$it/" else it }),
                tactal(loaded),
                sip(settings),
                setMembership(loaded)
        )
                .onErrorLogAndComplete(TAG, "updateModules1")
                .doOnComplete(updateModulesCompleteAction)
    }.subscribeErrors(TAG, "updateModules")

    /**
     * fromAction defers start() until the merge subscribes, not when this Completable is built.
     */
    private fun uniworld(uniworldUrl: String?) = Completable.fromAction {
        if (uniworldUrl != null) get<UniworldChecker>().start()
    }

    /**
     * The entity id is narrowed with toInt() before reaching the membership repository, as in
     * noniusCheckin.
     */
    private fun setMembership(loaded: EntityConfig.Status.Loaded): Completable = get<MembershipRepositoryInterface>().refreshConfig(loaded.entity.id.toInt(), loaded.settings)

    private fun noniusCheckin(loaded: EntityConfig.Status.Loaded): Completable = get<CheckinNoniusRepositoryInterface>().refreshConfig(loaded.entity.id.toInt(), loaded.settings)

    /**
     * Builds a launcher-style Intent for HomeActivity from CFApp.storedContext and hands it to the
     * nonius repository to start stay validation. It is outside updateModules and must be called
     * explicitly.
     */
    fun noniusCheckinLoop() {
        val repository = get<CheckinNoniusRepositoryInterface>()
        val context = CFApp.storedContext

        val intent = Intent(context, HomeActivity::class.java)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)

        repository.activateStayValidation(intent)
    }

    private fun tv(settings: EntitySettingsStatus.EntitySettings): Completable = get<TvRemoteIntegration>().refreshConfig(settings)

    private fun sip(settings: EntitySettingsStatus.EntitySettings): Completable = get<VOIPIntegration>().refreshConfig(settings)

    /**
     * concatArray runs the static integration refresh first and the repository refresh only after
     * it completes. An error in the first skips the second.
     */
    private fun pestana(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.concatArray(
            CheckinPestanaIntegration.refreshConfig(settings),
            get<CheckinPestanaRepositoryInterface>().refreshConfig(settings)
    )

    /**
     * radiosAction(settings) is called as soon as this Completable is built. Only the Action it
     * returns is deferred until subscription. The same holds for the other fromAction modules
     * below.
     */
    private fun radios(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction(radiosAction(settings))

    private fun checkinBGuest(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction(checkinBGuestAction(settings))

    private fun doorLock(settings: EntitySettingsStatus.EntitySettings): Completable = get<OpenDoorProviderIntegration>().refreshConfig(settings)

    private fun flights(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction(flightsAction(settings))
    private fun bill(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction(billAction(settings))

    /**
     * Receives this helper as well as the loaded status.
     */
    private fun tactal(loaded: EntityConfig.Status.Loaded): Completable = Completable.fromAction(tactalAction(this, loaded))

    /**
     * Sets the stays shortcut flag and the PES id name cache.
     */
    private fun yourStays(config: Configuration, entity: Entity, settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction(
            YourStaysAction(settings, config, entity))

    /** Ad-hoc implementations add their registration parameters here. */
    open fun addAdditionalParamsToUserRegistration(conciergeApi: ParamBuilder) {
    }

    /**
     * Group entities have no cached user to merge. For other entities, the first current user is
     * taken, or User.NONE if the stream completes empty. It is zipped with loadUser(entity.id)
     * into the (current, cached) pair that CachedUserMerger expects.
     */
    private fun loadCachedUser(config: Configuration, entity: Entity): Completable =
            if (config.entityType == EntityType.GROUP)
                Completable.complete()
            else
                userRepository.userObservable.first(User.NONE).zipWith(loadUser(entity.id)).flatMapCompletable(CachedUserMerger(this, entity))

    private fun groupLayout(loaded: EntityConfig.Status.Loaded, settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction(groupLayoutAction(loaded, settings))

    open fun resetDeviceManually(context: Context) {}

    open fun setSystemLanguage(context: Context, language: String) {}

    // region Device Helpers

    open var demoDevice: Boolean by PrefsHelper.BooleanPref(default = BuildConfig.allowCustomerSet, pref = CFApp.appPreferences)

    /**
     * Follows the persisted demoDevice preference unless a subclass overrides it.
     */
    open val persistentDemo: Boolean get() = demoDevice

    // endregion

    open fun log(log: String, print: Boolean = true) {
        // Passing print = false drops the message entirely in this base version.
        if (print) Log.i(TAG, log)
    }

    /**
     * Default reports a single "empty" key with an empty AdsList rather than an empty stream.
     */
    open fun getAds(language: String): Observable<Pair<String, AdsList>> = Observable.just("empty" to AdsList())

    open fun startWifiSettings(context: Context) {}

    open fun startGuestAdminActivity(context: Context) {}

    /**
     * The concierge upgrade check receives the previous version, so overrides should call super to
     * keep it.
     */
    open fun onCreateApp(app: BaseApp, currentVersion: Int, previousVersion: Int) {
        maybeUpgradeConcierge(previousVersion)
    }

    open fun blockReset(context: Context) {}

    open fun unblockReset(context: Context) {}

    open fun onAppInit(app: BaseApp) {}

    open fun logLocation(location: Location, context: Context) {}

    fun onboardingOnStart() {}

    open fun onLoading() {}

    open fun checkForTwilioNotification(context: Context, data: Map<String, String>): Boolean = false

    open fun checkGuestNotification(context: Context, data: Map<String, String>): Boolean = false

    open fun hasAds(): Boolean = false

    /**
     * Equivalent to a ride request with no location, name or analytics content.
     */
    open fun startCabifyRide(context: Context) {
        startCabifyRide(context, null, null, null)
    }

    open fun startCabifyRide(context: Context, location: Location?, name: String?, analyticsContent: Content<*>? = null) {
        // Analytics are recorded only when content is given, and before the ride intent is
        // launched.
        analyticsContent?.analyticsDirectionsApp(StatisticConstants.AppForDirections.CABIFY)
        // tryStartIntent is given the ride intent built by Cabify.requestRide from the context,
        // location and name.
        UrlUtils.tryStartIntent(context, Cabify.requestRide(context, location, name))
    }

    open fun demoAds(): Boolean = false

    open fun cabifyAdExists(): Boolean = false

    open fun showPlaceRatings(): Boolean = false

    open fun getSetupIntent(context: Context): Intent? = null

    open fun hasUser(): Boolean = true

    open fun getAdditionalHomeShortcutsObservable(context: Context): Observable<List<ShortcutItem>> = Observable.just(emptyList())

    open fun isCabifyIntegrationEnabled(): Boolean = false

    /**
     * Calling this on the base class always throws, so it is usable only where a subclass
     * overrides it.
     */
    open fun getOnBoardingIntent(context: Context):Intent = throw RuntimeException("No.")

    open fun isInMaintenance() = false

    open fun maintenanceText(): String? = null

    open fun checkInMaintenanceAndAlert(context: Activity, finish: Boolean): Boolean  = false

    open fun setDefaultUncaughtExceptionHandler(app: Application) {}

    /**
     * Synchronous form kept beside canSkipSyncSingle; both delegate to SplashSync.
     */
    @Deprecated("Use the async version")
    open fun canSkipSync(): Boolean = SplashSync.canSkipSync()

    open fun canSkipSyncSingle(): Single<Boolean> = SplashSync.canSkipSyncSingle()

    open fun displayHtmlDeviceId(): String? = null
    open fun displayDeviceId(): String? = null

    open fun getAdditionalHomeShortcuts(homeActivity: Context): List<ShortcutItem> = ArrayList()

    open fun getAdditionalHomeShortcutsGroupMembersActivity(activity: NewChooseGroupMemberActivity, shortcuts: List<ShortcutItem>) {}

    open fun onHomeResume(context: HomeActivity) {}
    open fun onHomeStart(context: HomeActivity) {}
    open fun onHomeCreate(context: HomeActivity) {}
    open fun onHomeStop(context: HomeActivity) {}

    /**
     * Default is an already completed task with a null result, so callers waiting on it continue
     * immediately.
     */
    open fun additionSyncTask(): Task<*> = Task.forResult(null)!!

    open fun checkForUserPin(activity: HomeActivity): Boolean = false

    open fun clickedSomethingOnHome() {}
    open fun logStartingAd(ad: Ad) {}

    open fun defaultRoomNumber(): Maybe<String> = Maybe.empty()

    /**
     * Default returns an empty string and shows nothing.
     */
    open fun inquiry(activity: AppCompatActivity, delayOnCancel: Boolean): String { return "" }

    open fun additionalScreenAnalytics(name: String?) {}
    open fun urlForPbxTel(contact: String?, isReception: Boolean): String? = null
}
