package com.zalletra.app

import android.graphics.Color
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.carlosefonseca.common.CFApp
import com.zalletra.BuildConfig
import com.zalletra.common.ShortcutItem
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import pt.beware.common.Localization
import java.util.concurrent.TimeUnit

/**
 * App-wide state and streams: the system (internet, server, foreground), the build flags, the
 * current theme and language, the push token and the app log.
 *
 * Some members are read both as properties and as functions (`isDemo`/`isDemo()`,
 * `build`/`getBuild()`, `currentTheme`/`getCurrentTheme()`, ...), so both forms exist.
 */
object AppObservables {
    private const val TAG = "AppObservables"

    /**
     * Build flags. `isGP`/`isDebug` are read both as properties and as functions.
     */
    class Build(val server: Server, private val gp: Boolean, private val debug: Boolean) {
        /**
         * Renamed getter: by default it compiles to isGP(), the same signature as the function
         * below.
         */
        @get:JvmName("isGPValue")
        val isGP: Boolean get() = gp
        fun isGP(): Boolean = gp

        /**
         * Renamed for the same clash with isDebug() below.
         */
        @get:JvmName("isDebugValue")
        val isDebug: Boolean get() = debug
        fun isDebug(): Boolean = debug

        override fun toString() = "Build[server=$server gp=$gp debug=$debug]"
    }

    /**
     * Renamed for the same clash: the getter would be getBuild(), like the function below.
     */
    @get:JvmName("build")
    val build: Build by lazy { Build(Server.current, BuildConfig.GP, BuildConfig.DEBUG) }
    fun getBuild(): Build = build

    /**
     * Demo mode (a demo device) shows raw errors and enables the reset actions. It is the
     * `demoDevice` preference of GuestHelper, which builds that allow setting the customer turn on
     * by default.
     */
    @get:JvmName("isDemoValue")
    val isDemo: Boolean
        get() = CFApp.appPreferences?.getBoolean("demoDevice", BuildConfig.allowCustomerSet) ?: BuildConfig.allowCustomerSet
    fun isDemo(): Boolean = isDemo

    /**
     * Colours of the app, from the loaded configuration.
     */
    data class Theme(val mainColor: Int, val mainTextColor: Int, val colorOverWhite: Int)

    /**
     * Black and white until a configuration sets the theme, so the getter's value is never null.
     */
    private val themeSubject = BehaviorSubject.createDefault(Theme(Color.BLACK, Color.WHITE, Color.BLACK))

    @get:JvmName("currentTheme")
    var currentTheme: Theme
        get() = themeSubject.value!!
        set(value) = themeSubject.onNext(value)
    fun getCurrentTheme(): Theme = currentTheme

    /**
     * Lazy, so Localization is read on first use rather than when the object loads.
     */
    private val languageSubject: BehaviorSubject<String> by lazy { BehaviorSubject.createDefault(Localization.getCurrentLanguage()) }

    /**
     * The language the contents are shown in; replays the current one.
     */
    @get:JvmName("currentLanguage")
    val currentLanguage: Observable<String> get() = languageSubject
    fun getCurrentLanguage(): Observable<String> = languageSubject

    /**
     * Shows the contents in [language] from now on.
     */
    fun setCurrentLanguage(language: String) {
        // Localization changes first, so subscribers reading it on emission see the new language.
        Localization.setCurrentLanguage(language)
        languageSubject.onNext(language)
    }

    /**
     * The push-notification token; replays the latest one.
     */
    val fcmToken: BehaviorSubject<String> = BehaviorSubject.create()

    /**
     * Device name of a guest-phone (GP) build, e.g. "ZalleTraPhone-12".
     */
    val gpId: String
        get() = android.provider.Settings.Global.getString(
            CFApp.getStoredContext().contentResolver, "device_name")
            ?: android.os.Build.MODEL

    /**
     * Volatile so a toggle from one thread is seen by API calls on others.
     */
    object VerboseLogs {
        /** Log the bodies of API calls. */
        @Volatile
        var apis: Boolean = BuildConfig.DEBUG
    }

    /**
     * Instance handles to the nested objects, for callers reading them as properties.
     */
    val verboseLogs = VerboseLogs

    /**
     * The shortcuts built from the entity's request types, published by the home screen.
     */
    val requestShortcuts: Subject<List<ShortcutItem>> = BehaviorSubject.createDefault(emptyList())

    /**
     * No replay: only subscribers present at the trigger see it.
     */
    private val shortcutRefresh = PublishSubject.create<Unit>()

    /**
     * Emits when a plugin asks for the home shortcuts to be rebuilt.
     */
    val shortcutRefreshes: Observable<Unit> get() = shortcutRefresh

    fun triggerShortcutRefresh() = shortcutRefresh.onNext(Unit)

    private val logSubject = PublishSubject.create<String>()

    /** The lines passed to [log], for an on-screen log. */
    val logs: Observable<String> get() = logSubject

    fun log(msg: String) {
        // Logged to Logcat and also emitted; lines sent with no subscriber are lost.
        Log.i(TAG, msg)
        logSubject.onNext(msg)
    }

    object SystemObservables {
        /**
         * True while the device has a network with internet; replays the current state.
         */
        val internetConnected: Observable<Boolean> by lazy {
            // Replays the last state to new subscribers; the source is connected only while
            // someone subscribes.
            NetworkObservable.getInternetConnectionObservable().distinctUntilChanged().replay(1).refCount()
        }

        /**
         * True while the server answers; checked when the connection changes and every minute.
         */
        val serverReachable: Observable<Boolean> by lazy {
            // switchMap drops the timer when going offline and starts a fresh one, pinging at
            // once, on reconnection.
            internetConnected.switchMap { online ->
                if (!online) Observable.just(false)
                else Observable.interval(0, 1, TimeUnit.MINUTES).concatMapSingle {
                    // A failed ping counts as unreachable rather than ending the stream.
                    NetworkObservable.ping(Server.current.api).toSingleDefault(true).onErrorReturnItem(false)
                }
            }.distinctUntilChanged().replay(1).refCount()
        }

        private val foreground: BehaviorSubject<Boolean> by lazy {
            // Starts false; the lifecycle is read and observed on the main thread, where Lifecycle
            // observers are added.
            BehaviorSubject.createDefault(false).also { subject ->
                Single.fromCallable {
                    val lifecycle = ProcessLifecycleOwner.get().lifecycle
                    subject.onNext(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
                    lifecycle.addObserver(LifecycleEventObserver { _, event ->
                        when (event) {
                            Lifecycle.Event.ON_START -> subject.onNext(true)
                            // Only start and stop matter: paused but visible still counts as
                            // foreground.
                            Lifecycle.Event.ON_STOP -> subject.onNext(false)
                            else -> Unit
                        }
                    })
                }.subscribeOn(AndroidSchedulers.mainThread()).subscribe({}, { Log.w(TAG, "appInForeground", it) })
            }
        }

        /**
         * True while an activity of the app is started.
         */
        val appInForeground: Observable<Boolean> get() = foreground.distinctUntilChanged()
    }

    val system = SystemObservables
}
