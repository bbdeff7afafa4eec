package com.zalletra.voip

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import backend.ReplacementServer
import com.carlosefonseca.common.CFApp
import com.zalletra.api.ChatUserHistoryRecordDTO
import com.zalletra.api.VoiceConfigurationDTO
import io.swagger.client.model.VoiceExtensionDTO
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.coreKoinModule
import com.zalletra.checkinnonius.CheckinData
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.StayUpdateEvent
import com.zalletra.checkinpestana.CheckinPestanaRepository
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.guestassistant.loadVoiceRepoFromChatUserHistoryRecordDTO
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.app.EntitySettingsRepository
import org.koin.standalone.get
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.dsl.module.module
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowViewGroup
import org.threeten.bp.OffsetDateTime
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The app with sipModule loaded, a validated internet connection, the permissions the phone asks
 * for, a push token, and entity 1 of the replacement server (PBX enabled). The check-in state is a
 * subject the test drives: the real repository needs ObjectBox, which loads only on x86_64.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VoipTestBase.App::class, shadows = [VoipTestBase.RealTabHost::class, VoipTestBase.RealTabSpec::class])
abstract class VoipTestBase : KoinComponent {
    val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    /**
     * Starts as not checked in. checkedIn() pushes a current stay.
     */
    val checkin: BehaviorSubject<CheckinNoniusState> = BehaviorSubject.createDefault(CheckinNoniusState.NoCheckin)
    private val stayEvents = PublishSubject.create<StayUpdateEvent>()
    /**
     * Every other method returns null, so a method with a primitive return type would throw on
     * unboxing.
     */
    private val checkinRepo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CheckinNoniusRepositoryInterface::class.java)) { _, m, _ ->
        when (m.name) {
            "statusWithRoomCheck", "getState" -> checkin
            "getStayUpdateEventPublisher" -> stayEvents
            else -> null
        }
    } as CheckinNoniusRepositoryInterface

    @Before
    fun setUpVoip() {
        // App.onCreate does nothing, so these statics are set here for each test.
        CFApp.storedContext = app
        CFApp.appPreferences = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.USE_SIP, Manifest.permission.CAMERA)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // INTERNET plus VALIDATED marks the active network as online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        ReplacementServer.reset()
        ReplacementServer.start()
        // Stops any Koin context left by an earlier test, so its singletons are not reused.
        stopKoin()
        // override = true lets this module replace the check-in repositories already declared in
        // the other modules.
        StandAloneContext.loadKoinModules(coreKoinModule, sipModule, module(override = true) {
            single { checkinRepo }
            single<CheckinPestanaRepositoryInterface> { CheckinPestanaRepository() }
        })
        AppObservables.fcmToken.onNext("fcm-token")
    }

    /** The entity's settings as the app loads them from the server. */
    fun entitySettings(): EntitySettingsStatus.EntitySettings {
        // Each fetch is waited on for up to 10 s, and the settings for up to 30 s. blockingFirst
        // throws on a timeout.
        ConfigurationManager.tryFetchConfiguration().waitForCompletion(10, TimeUnit.SECONDS)
        EntityRepository.entityV2.waitForCompletion(10, TimeUnit.SECONDS)
        get<EntitySettingsRepository>().refresh()
        return EntityConfig.status.ofType(EntityConfig.Status.Loaded::class.java).timeout(30, TimeUnit.SECONDS).blockingFirst().settings
    }

    /** The stay's VoIP settings as they come from the server: room 204, extension 1204, no Wi-Fi required. */
    fun voiceSettings(extension: String = "1204") = loadVoiceRepoFromChatUserHistoryRecordDTO(ChatUserHistoryRecordDTO(
            voiceConfiguration = VoiceConfigurationDTO(true, "127.0.0.1", "9", "", "351"),
            voiceExtension = VoiceExtensionDTO().protocol("UDP").roomNumber("204").extension(extension).password("ext1204pw"))).blockingAwait()

    /**
     * Arrived yesterday and leaves in two days, so the stay is current now.
     */
    fun checkedIn() = checkin.onNext(CheckinNoniusState.CheckedIn(CheckinData(4242, "Marques", "Ana Marques", null, "AUR-1001", "AUR-1001",
            "204", OffsetDateTime.now().minusDays(1), OffsetDateTime.now().plusDays(2), OffsetDateTime.now(), true, "77", 1)))

    /** Runs the main looper until [block] gives a value, waiting up to 30 s (the SDK and Rx timers run on other threads). */
    fun <T : Any> awaitUi(block: () -> T?): T {
        // The deadline is checked only after block has run, so block always runs at least once.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out")
            // idleFor moves the looper clock on by 100 ms so that delayed posts fire. The sleep
            // gives the other threads time.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** The app class without its start chain (Koin, the guest helper), which each test sets up itself. */
    class App : BaseApp() {
        /**
         * The start chain is left out. setUpVoip builds what the tests need.
         */
        override fun onCreate() = Unit
    }

    /** TabHost's own code: Robolectric's shadow finds the tab widget only through an activity it is attached to. */
    @Implements(TabHost::class)
    class RealTabHost : ShadowViewGroup()

    /**
     * Paired with RealTabHost, so TabSpec also runs its own code.
     */
    @Implements(TabHost.TabSpec::class)
    class RealTabSpec

    /** The shown views under [root] with [id]. */
    fun shown(root: View, id: Int): List<View> = when {
        // isShown is false when any ancestor is hidden, so a hidden subtree yields nothing.
        !root.isShown -> emptyList()
        // The children's matches come before the group itself.
        root is ViewGroup -> (0 until root.childCount).flatMap { shown(root.getChildAt(it), id) } + listOfNotNull(root.takeIf { it.id == id })
        else -> listOfNotNull(root.takeIf { it.id == id })
    }
}
