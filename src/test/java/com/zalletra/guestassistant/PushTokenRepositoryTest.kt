/*
 * Push-token registration is checked against both the server's deviceTokens table and the local
 * box. A first registration creates one server row whose id becomes the token's serverId. A second
 * registration with a new token keeps that id and overwrites the row. When the server is
 * unreachable, the call errors and nothing is stored.
 */
package com.zalletra.guestassistant

import backend.ReplacementServer
import com.zalletra.guestassistant.notifications.PushToken
import com.zalletra.guestassistant.notifications.PushTokenRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.standalone.get
import java.util.concurrent.TimeUnit

/** J17: the push token is registered once, then updated under the same server id. */
class PushTokenRepositoryTest : GaTestBase() {

    @Test
    fun tokenRegisteredThenUpdated() {
        requireObjectBox()
        val repository: PushTokenRepository = get()
        val first = repository.registerToken(PushToken("token-1", 18937, 1, 5)).timeout(30, TimeUnit.SECONDS).blockingGet()
        // single() fails unless exactly one row exists, which also proves the second call below
        // does not add a row.
        val row = ReplacementServer.table("deviceTokens").single().asJsonObject
        assertEquals(row["id"].asString, first.serverId)
        assertEquals("token-1", row["token"].asString)
        assertEquals(5L, row["chatUserId"].asLong)
        assertEquals(1L, row["accommodationId"].asLong)
        assertEquals("en", row["selectedLanguageCode"].asString)

        val second = repository.registerToken(PushToken("token-2", 18937, 1, 5)).timeout(30, TimeUnit.SECONDS).blockingGet()
        assertEquals(first.serverId, second.serverId)
        assertEquals("token-2", ReplacementServer.table("deviceTokens").single().asJsonObject["token"].asString)
        // The box's row with id 1 equals the second result, so the local copy is replaced rather
        // than added.
        assertEquals(second, boxOf(PushToken::class.java).get(1))
    }

    @Test
    fun nothingIsStoredWhenTheServerIsUnreachable() {
        requireObjectBox()
        serverUnreachable()
        val repository: PushTokenRepository = get()
        // ignoreElement().blockingGet returns the error, or null on success, so a non-null value
        // means registration failed.
        assertNotNull(repository.registerToken(PushToken("token-1", 18937, 1, 5)).ignoreElement().blockingGet(30, TimeUnit.SECONDS))
        assertNull(boxOf(PushToken::class.java).get(1))
    }
}
