/*
 * Robolectric tests of how the entity's app configuration reaches EntityConfig as a Loaded status
 * and how its configs string turns into typed settings. Each test first gives the network internet
 * access, restarts the replacement server from its seed, reloads the core Koin module and resets
 * EntityConfig to no entity, and only then builds the repository from Koin. Tests that need data
 * call loadEntity before repository.refresh, then block on the first Loaded status. The server,
 * EntityConfig and the settings store made by createStore are shared singletons, so each test
 * relies on this reset to start clean.
 */
package com.zalletra.app

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import backend.ReplacementServer
import com.carlosefonseca.common.CFApp
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/** J2: the entity's app configuration, fetched or cached, becomes EntityConfig Loaded with its flags. */
@RunWith(RobolectricTestRunner::class)
class EntityAppConfigTest {

    /**
     * Built anew in setUp for each test, after Koin holds the module whose dependency it takes.
     */
    private lateinit var repository: EntitySettingsRepositoryImpl

    @Before
    fun setUp() {
        val app: Application = RuntimeEnvironment.getApplication()
        // CFApp's context and preferences are set before anything else runs, so later setup steps
        // and the repository have them to read.
        CFApp.storedContext = app
        CFApp.appPreferences = app.getSharedPreferences("test", Context.MODE_PRIVATE)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        ReplacementServer.reset()
        ReplacementServer.start()
        // Any Koin context left by an earlier test is stopped before the module is loaded again.
        stopKoin()
        StandAloneContext.loadKoinModules(coreKoinModule)
        // Clears any entity an earlier test left loaded, so status starts from NotConfigured and
        // loaded() can only see this test's Loaded value.
        EntityConfig.entityChanged(null)
        // The repository's one dependency comes from the Koin context loaded two lines above, so
        // this line must stay after loadKoinModules.
        repository = EntitySettingsRepositoryImpl(StandAloneContext.getKoin().koinContext.get())
    }

    /** The app's configuration and entity come first, as in the splash sync. */
    private fun loadEntity() {
        ConfigurationManager.tryFetchConfiguration().waitForCompletion(10, TimeUnit.SECONDS)
        // The entity is fetched only after the configuration. Each wait lasts at most 10 s.
        EntityRepository.entityV2.waitForCompletion(10, TimeUnit.SECONDS)
    }

    /**
     * The cached copy for app 18937, with layout "List" and configs "radios". The fallback test
     * reads radiosShortcut true and homeScreenWithSections false from exactly these two values.
     */
    private val listLayout = AppConfigurationDTO(18937, "List", null, "radios", null, null, null, null, null, null, null, null, null, null, null, null, null)

    /**
     * Skips every status that is not Loaded and waits at most 15 s for the first one.
     * blockingFirst throws if the timeout fires first.
     */
    private fun loaded(): EntityConfig.Status.Loaded =
        EntityConfig.status.ofType(EntityConfig.Status.Loaded::class.java).timeout(15, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun refreshLoadsTheEntitySettingsFromTheServerAndKeepsThem() {
        // An older copy in the cache loses against the server's.
        createStore().write(listLayout)
        loadEntity()
        repository.refresh()
        val loaded = loaded()

        // Entity 1 and app 18937 come from the replacement server's seed.
        assertEquals(1L, loaded.entity.id)
        assertEquals(18937L, loaded.appId)
        val settings = loaded.settings
        assertTrue(settings.homeScreenWithSections)
        assertEquals(EntitySIPSettings.Enabled(null, null, null, false), settings.sipSettings)
        assertTrue(settings.billShortcut && settings.yourStaysShortcut && settings.hasDoorLock)
        assertFalse(settings.hasKey("disabled_flag"))
        assertEquals(600L, settings.stayValidationInterval)
        assertEquals(listOf("LIS", "OPO"), settings.entityAirports!!.map { it.iata })
        // The store now holds the server's layout "Sections" in place of the cached "List", so a
        // successful refresh also writes what it fetched.
        assertEquals("Sections", createStore().readMaybe().blockingGet()!!.layout)
    }

    @Test
    fun whenTheServerFailsTheCachedSettingsAreUsed() {
        createStore().write(listLayout)
        // Under the server's lock, entity 1 loses its appConfig, so the fetch during refresh fails
        // and the repository falls back to listLayout written just above.
        ReplacementServer.locked { ReplacementServer.find("entities", 1)!!.remove("appConfig") }
        loadEntity()

        repository.refresh()
        val settings = loaded().settings

        assertFalse(settings.homeScreenWithSections)
        assertTrue(settings.radiosShortcut)
        assertTrue(settings.sipSettings is EntitySIPSettings.Disabled)
    }

    @Test
    fun additionalConfigsBecomeTypedFlags() {
        // Builds settings straight from a DTO, with no server involved. Only the configs string
        // changes between calls.
        fun settings(configs: String?) = EntitySettingsStatus.EntitySettings(
            AppConfigurationDTO(1, "sections", null, configs, null, null, " ", null, null, null, null, null, null, null, null, null, null))

        // Traced against the asserts below. Entries are split on ';' and newlines, and a key is
        // split from its value by '=' or ':'. "#x:1" gives no key x. " k : v " gives key k with
        // value v, trimmed. "=v" gives a key v with no value. "30s" is not a number, so the
        // interval is null. "uniworld_url=u" comes back as "u/". "list" alone gives an empty list,
        // and an absent key gives null.
        val s = settings("sip=a;bill\n#x:1; k : v ;=v;sip_wifi=w1,w2;stay_validation_interval_seconds=30s;uniworld_url=u;list")
        assertEquals(EntitySIPSettings.Enabled("a", null, listOf("w1", "w2"), false), s.sipSettings)
        assertTrue(s.billShortcut)
        assertFalse(s.hasKey("x"))
        assertEquals("v", s.key("k"))
        assertTrue(s.hasKey("v") && s.key("v") == null)
        assertNull(s.stayValidationInterval)
        assertEquals("u/", s.uniworldUrl)
        assertEquals(emptyList<String>(), s.valueListOrNull("list"))
        assertNull(s.valueListOrNull("missing"))
        // The layout here is lowercase "sections", yet homeScreenWithSections is still false.
        assertFalse(s.homeScreenWithSections)
        assertNull(s.backendNonius)
        // None of the values asserted from here to the end of the block has a key in the configs
        // string.
        assertEquals("assaabloy", s.doorlockProvider)
        assertTrue(s.billItemHasTime)
        // A null configs string gives Disabled SIP settings, not Enabled with nulls.
        assertEquals(EntitySIPSettings.Disabled, settings(null).sipSettings)
        // The key alone, with no value, still leaves phoneDefaultsToInternal false.
        assertFalse(settings("phone_defaults_to_internal").phoneDefaultsToInternal)
    }

    @Test
    fun noEntityMeansNotConfigured() {
        EntityConfig.entityChanged(null)
        // With no entity, status emits NotConfigured at once, so blockingFirst does not wait.
        assertEquals(EntityConfig.Status.NotConfigured, EntityConfig.status.blockingFirst())
        assertNull(EntityConfig.entityId)
        // getBlockingGet gives null here rather than waiting for a Loaded status.
        assertNull(EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>())
    }
}
