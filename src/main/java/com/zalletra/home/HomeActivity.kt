/*
 * Home screen activity that shows the home UI only when a configuration and an entity can be
 * found, and otherwise sends the user to SplashScreen and finishes. When both exist, onCreate
 * handles launch-intent extras and subscribes to the EntityConfig status stream until ON_DESTROY.
 * Each Loaded status stores the entity id and builds a fresh NewHomeManager. The manager's adapter
 * is then rebuilt whenever the language, the unit system or the membership status bar changes. The
 * subscription is held in disposables and disposed in onDestroy, while the start, resume and stop
 * callbacks are forwarded to GuestHelper, the ad views and AppStorage.
 */
package com.zalletra.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.carlosefonseca.common.CFActivity
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.UIL
import com.carlosefonseca.common.utils.UnitUtils
import com.zalletra.ads.WrapperAdView
import com.zalletra.api.Layout
import com.zalletra.app.AppObservables
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.BasicRouting
import com.zalletra.app.EntityConfig
import com.zalletra.app.NavBar
import com.zalletra.app.Notif
import com.zalletra.app.SplashScreen
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.common.ShortcutAdapter
import com.zalletra.common.ShortcutItem
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.common.objects.AppStorage
import com.zalletra.eventnotifications.EventNotificationsRepository
import com.zalletra.guest.GuestHelper
import com.zalletra.home.v2.NewHomeManager
import com.zalletra.membership.MembershipRepositoryInterface
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.voip.VoipHelper
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import kotlin.math.roundToInt
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject
import pt.beware.RouteCore.RouteCore
import pt.beware.common.Localization

class HomeActivity : CFActivity(), KoinComponent {

    val shortcutHelper by lazy { ShortcutHelper(this) }

    /**
     * The adapter reads the helper's shortcutsObs, so creating the adapter also creates the
     * helper.
     */
    val shortcutsViewAdapter by lazy { ShortcutAdapter(this, shortcutHelper.shortcutsObs) }

    internal val membershipRepo by inject<MembershipRepositoryInterface>()
    /**
     * Resolved from Koin as soon as the activity is constructed, while membershipRepo is resolved
     * on first use through inject.
     */
    private val eventNotificationsRepo = get<EventNotificationsRepository>()

    var shortcutsView: RecyclerView? = null

    /**
     * Both lazy values are computed once, on first read in onCreate, so later changes to the
     * entity or configuration are not seen through them.
     */
    private val entity by lazy { findEntity() }
    private val config by lazy { findConfiguration() }

    /**
     * Every entry is told willReappear on each onStart.
     */
    var adViews: MutableList<WrapperAdView> = ArrayList()

    /**
     * Stays null when onCreate takes the splash branch, and then onDestroy has nothing to dispose.
     */
    private var disposables: List<Disposable>? = null

    companion object {
        private val TAG = HomeActivity::class.java.simpleName

        const val OFFLINE = "offline"

        /**
         * 83 dp converted to pixels once, when the companion is initialised; for example density
         * 2.625 gives 217.875, rounded to 218.
         */
        val shortcutsHeight = (ImageUtils.getDensity() * 83f).roundToInt()

        /**
         * The url is null when no Loaded status is returned or any step of the chain is null.
         */
        fun placeLogoOnNavbar(navBar: NavBar, openEntityActivity: View.OnClickListener?) {
            // Use the logo from the entity config
            val url = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()
                    ?.settings
                    ?.appConfig
                    ?.logo
                    ?.url


            val iv = ImageView(navBar.context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                this.background = null
            }
            // The logo ImageView takes the title's place before any image is loaded, so the navbar
            // shows it even while loading.
            navBar.replaceTitle(iv)
            if (openEntityActivity != null) iv.setOnClickListener(openEntityActivity)
            // Only a configured logo url switches the navbar to a white background with the
            // theme's colorOverWhite foreground; the fallback logo keeps the navbar colours.
            if (url != null) {
                navBar.apply {
                    foregroundColor = AppObservables.getCurrentTheme().colorOverWhite
                    bgColor = Color.WHITE
                }
                UIL.displayImage(url, iv)
            } else {
                UIL.displayImage(getLogo(), iv)
            }
        }

        /**
         * Prefers the entity's logoBC and falls back to the configuration's; the result can still
         * be null and is passed on as is.
         */
        private fun getLogo() = EntityRepository.tryGetEntity()?.logoBC ?: ConfigurationManager.getConfiguration()?.logoBC
    }

    /**
     * Null until the first Loaded status; the adapter updates call it through ?. and do nothing
     * while it is null.
     */
    internal var homeV2: NewHomeManager? = null

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = this.config
        val entity = this.entity

        if (config != null && entity != null) {
            Localization.getCurrentLanguage()
            RouteCore.getCore().trimCache()

            LocationUpdater.updateLocation(this)
            // Stay validation gets an intent that relaunches this activity as the launcher entry,
            // built on the stored application context.
            GuestHelper.get().get<CheckinNoniusRepositoryInterface>().activateStayValidation(Intent(CFApp.getStoredContext(), HomeActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
            handlePendingNotificationText(this.intent)
            // Only the launch intent is checked for "open"; onNewIntent handles just the
            // notification text.
            handlePendingScreen(this.intent)

            // GDPR
            checkOpenGDPR(this).subscribeErrors(TAG, "GDPR")

            EntityConfig.status.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .debugLog(TAG, "EntityConfig1")
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // NotConfigured only finishes the activity, while any other non-Loaded
                        // status also restarts SplashScreen on a cleared task. The isFinishing
                        // checks keep later emissions from repeating this.
                        if (it is EntityConfig.Status.NotConfigured) {
                            if (!isFinishing) {
                                Log.w(TAG, "Entity Status is 'NotConfigured'! Finishing!")
                                finish()
                            }
                            return@doOnNext
                        }
                        if (it !is EntityConfig.Status.Loaded && !isFinishing) {
                            this@HomeActivity.let {
                                it.startActivity(Intent(it, SplashScreen::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                })
                            }

                            Log.w(TAG, "Entity Status is not LOADED! Starting Sync!")
                            finish()
                        }
                    }
                    .mapNotNull { it as? EntityConfig.Status.Loaded }
                    .debugLog(TAG, "EntityConfig2")
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        AppStorage.getInstance(CFApp.getStoredContext()).set(StatisticConstants_ext.CURRENT_ENTITY_ID, it.entity.id)
                        // A stored key name under this marker is removed for the current entity
                        // id, the marker itself is removed, and VoIP is reset, so this runs once
                        // per stored marker.
                        var key = AppStorage.getInstance(CFApp.getStoredContext()).getAsString("thisKeyShouldBeDeleted")
                        if (key != null) {
                            Log.d("VoipTrack", "$TAG-onCreate and $key is removed for ${it.entity.id}")
                            AppStorage.getInstance(CFApp.getStoredContext()).remove(key, it.entity.id.toInt())
                            AppStorage.getInstance(CFApp.getStoredContext()).remove("thisKeyShouldBeDeleted")
                            VoipHelper.reset()
                        }

                        // Sections layout is used only when appConfig.layout equals
                        // Layout.Sections.name; every Loaded emission rebuilds the home manager.
                        setupNewUI(it, it.settings.appConfig.layout == Layout.Sections.name)
                    }.switchMapCompletable { entityConfig ->
                        return@switchMapCompletable Observable.merge(
                                AppObservables.getCurrentLanguage().distinctUntilChanged().map { Unit },
                                UnitUtils.currentUnitSystem.distinctUntilChanged().map { Unit })
                                .let { mergedUnit ->
                                    Observables.combineLatest(
                                            mergedUnit,
                                            membershipRepo.membershipStatusBarObservable.distinctUntilChanged()
                                    ).flatMapCompletable { (_, mb) ->
                                        Completable.fromAction {
                                            // switchMapCompletable drops the previous inner stream
                                            // on each new Loaded status, so entityConfig is always
                                            // the latest one. combineLatest waits for a language
                                            // or unit emission and a membership emission, then
                                            // reruns on any change; for example, a language change
                                            // reruns setupAdapter with the last membership item.
                                            homeV2?.setupAdapter(entityConfig, mb.item)
                                        }
                                    }
                                }
                    }.debugLog(TAG, "EntityConfig3")
                    .subscribeErrors(TAG, "Home Screen")
                    .let { disposables = listOf(it) }
        } else {
            // Builds the message from both null checks and trims the gap, so only a missing entity
            // logs "Entity is null!".
            Log.i(TAG, "${if (config == null) "Config is null!" else ""} ${if (entity == null) "Entity is null!" else ""}".trim())
            startActivity(Intent(this, SplashScreen::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            finish()
        }
    }

    private fun setupNewUI(
            data: EntityConfig.Status.Loaded,
            useSections: Boolean
    ) {
        // Replaces any previous manager without disposing it here; setup runs before the adapter
        // stream first calls setupAdapter.
        homeV2 = NewHomeManager(this, useSections).apply {
            setup()
        }
    }

    private fun handlePendingScreen(intent: Intent) {
        // "chat" opens the guest assistant, and "request" opens one request when requestid is
        // present or the request list when it is missing (read as -1).
        if (intent.getStringExtra("open") == "chat") AppRouteResolver.asPendingContextRunnable(BasicRouting.GuestAssistant).invoke(this)
        if (intent.getStringExtra("open") == "request") {
            with(intent.getLongExtra("requestid", -1L)) {
                if (this != -1L) AppRouteResolver.asPendingContextRunnable(BasicRouting.GuestAssistantRequest(this)).invoke(this@HomeActivity)
                else AppRouteResolver.asPendingContextRunnable(BasicRouting.GuestAssistantRequests).invoke(this@HomeActivity)
            }

        }
    }

    private fun handlePendingNotificationText(intent: Intent) {
        val txt = intent.getStringExtra("txt")
        // Shows the pushed text in a dialog with the default notification title and a localized OK
        // button that only dismisses it.
        if (txt != null) AlertDialog.Builder(this).setTitle(Notif.defaultTitle(this)).setMessage(txt).setPositiveButton(t("ok"), null).show()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePendingNotificationText(intent)
    }

    override fun onStart() {
        super.onStart()
        LocationUpdater.updateLocation(this)
        GuestHelper.get().onHomeStart(this)
        // Lets each ad view refresh when the screen becomes visible again.
        adViews.forEach { it.willReappear() }
    }

    override fun onResume() {
        super.onResume()
        GuestHelper.get().onHomeResume(this)
        // Analytics failures are logged and swallowed so that onResume still completes.
        try {
            StatisticConstants.analytics.screen(this, "HOME_SCREEN")
        } catch (e: Exception) {
            Log.e(TAG, "exception", e)
        }

    }

    override fun onStop() {
        super.onStop()
        GuestHelper.get().onHomeStop(this)
        // Persists AppStorage each time the home screen stops, including the entity id written in
        // onCreate.
        AppStorage.getInstance(CFApp.getStoredContext()).save()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy; the status stream is also bound until ON_DESTROY.
        disposables?.forEach { it.dispose() }
        super.onDestroy()
    }

    @Deprecated(message = "Only used by Cabify. Use the observable version.")
    fun getShortcuts(): List<ShortcutItem> {
        // Blocks the calling thread until shortcutsObs emits its first list, then returns that
        // list.
        return shortcutHelper.shortcutsObs.blockingFirst()
    }

}
