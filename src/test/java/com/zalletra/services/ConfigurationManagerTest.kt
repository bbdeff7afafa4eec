/*
 * Tests how ConfigurationManager fetches the configuration, keeps it and scopes it by application.
 * Before each test the replacement server is reset and started, the default application id is
 * restored and any kept configuration is cleared. One test then points the server URL at a closed
 * port to act as the offline case, and tearDown restarts the server so that later tests reach it
 * again.
 */
package com.zalletra.services

import backend.ReplacementServer
import bolts.Task
import com.carlosefonseca.common.CFApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's configuration: fetched, kept for offline starts, per application. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationManagerTest {

    @Before
    fun setUp() {
        CFApp.storedContext = RuntimeEnvironment.getApplication()
        ReplacementServer.reset()
        ReplacementServer.start()
        ConfigurationManager.applicationId = ConfigurationManager.DEFAULT_APPLICATION_ID
        ConfigurationManager.clear()
    }

    @After
    fun tearDown() {
        ReplacementServer.start() // points the server URL back at it
    }

    /**
     * Blocks with no timeout and returns the task, so its result or fault can be read.
     */
    private fun <T> Task<T>.await(): Task<T> = apply { waitForCompletion() }

    /**
     * Edits the stored application under the server's lock, so the next fetch sees the new name.
     */
    private fun renameApplicationOnServer(id: Long, name: String) = ReplacementServer.locked {
        ReplacementServer.find("applications", id)!!.getAsJsonObject("configuration").addProperty("name", name)
    }

    @Test
    fun fetchTakesTheServersCurrentConfigurationAndKeepsItForWhenTheServerIsDown() {
        assertEquals("Hotel Aurora Lisboa", ConfigurationManager.tryFetchConfiguration().await().result.name)
        renameApplicationOnServer(18937, "Aurora Renamed")
        assertEquals("Aurora Renamed", ConfigurationManager.tryFetchConfiguration().await().result.name)

        System.setProperty("zalletra.server.url", "http://127.0.0.1:1/") // nothing listens there
        // The fetch fails, and the kept configuration is returned in its place.
        assertEquals("Aurora Renamed", ConfigurationManager.tryFetchConfiguration().await().result.name)
        ConfigurationManager.clear()
        // With nothing kept and no server, the fetch faults.
        assertTrue(ConfigurationManager.tryFetchConfiguration().await().isFaulted)
    }

    @Test
    fun anotherApplicationDoesNotUseTheKeptConfiguration() {
        ConfigurationManager.tryFetchConfiguration().await()
        ConfigurationManager.applicationId = 18939

        // Another application id hides the configuration kept for the previous one.
        assertNull(ConfigurationManager.getConfiguration())
        val group = ConfigurationManager.tryFetchConfiguration().await().result
        assertEquals(EntityType.GROUP, group.entityType)
        // The fetched configuration becomes the current one.
        assertEquals(group, ConfigurationManager.configuration)
    }

    @Test
    fun pinOpensItsApplicationAndAnUnknownPinFails() {
        assertEquals(18938, API.getPin("4822").await().result)
        // An unknown pin gives a faulted task, not a null result.
        assertTrue(API.getPin("0000").await().isFaulted)
    }
}
