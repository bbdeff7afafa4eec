package com.zalletra.guestassistant

import backend.ReplacementServer
import com.zalletra.common.objects.VoiceRepo
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRemoteRepository
import com.zalletra.guestassistant.user.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.standalone.get
import java.util.concurrent.TimeUnit

/** J14: registration, profile and stay update, the stored user, VoIP settings, clearing. */
class UserRepositoryTest : GaTestBase() {

    @Test
    fun registerThenUpdateProfileThenClear() {
        requireObjectBox()
        val user = registerGuest()

        val server = ReplacementServer.find("endusers", user.serverId)!!
        // The guest's own code is sent and kept, so the server knows the device and guest again.
        assertEquals(guest.code, server["code"].asString)
        assertEquals(guest.code, user.code)
        assertEquals("Ana Marques", server["name"].asString)
        // The country goes to the server as an id object, not as the ISO code.
        assertEquals(620, server["country"].asJsonObject["id"].asInt)
        assertEquals("en", server["languageCode"].asString)
        assertTrue(user.accessToken!!.isNotEmpty() && user.userId > 0)
        val stay = ReplacementServer.find("stays", user.sessionId!!)!!
        assertEquals("204", stay["room"].asString)
        assertEquals("AUR-1001", stay["reservationNumber"].asString)
        // Check-out 11:00 at +01:00 is stored as 10:00 UTC.
        assertEquals("2024-05-14T10:00:00Z", stay["checkOutDate"].asString)

        // The stay's VoIP settings: the extension of room 204 and the entity's PBX.
        val voice = VoiceRepo.currentVoiceSettingBehaviorSubject.filter { it.roomNumber == "204" }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        assertEquals(VoiceRepo.Settings("true", "127.0.0.1", "9", listOf("AuroraGuests"), listOf("351"), false, "204", "1204", "ext1204pw"), voice)

        // The copy kept for the entity is found again by the entity's id.
        assertEquals(user.serverId, await { loadUser(1).blockingGet().takeIf { it.isUser } }.serverId)

        // Updating the profile keeps the guest's stay (its sessionId).
        val updated = get<UserRemoteRepository>().updateProfile(user.copy(name = "Ana M. Marques", email = "ana.m@example.com"))
                .timeout(30, TimeUnit.SECONDS).blockingGet()
        assertEquals("Ana M. Marques", updated.name)
        assertEquals(user.sessionId, updated.sessionId)
        assertEquals("ana.m@example.com", ReplacementServer.find("endusers", user.serverId)!!["email"].asString)

        // Clearing removes both the current user and the entity's copy.
        guestAssistantClearAllUserRelatedStuff().blockingAwait(30, TimeUnit.SECONDS)
        assertEquals(User.NONE, userRepo.userObservable.filter { it == User.NONE }.timeout(30, TimeUnit.SECONDS).blockingFirst())
        assertEquals(User.NONE, loadUser(1).blockingGet())
    }

    @Test
    fun entityOnesCopyIsKeptApartFromTheCurrentGuestOfAnotherEntity() {
        requireObjectBox()
        // Registered for entity 2, so entity 1 has no copy of this guest.
        val current = registerGuest(guest.copy(appId = 18939, entityId = 2))
        // Entity 1 has no copy yet: the current guest is not taken for one.
        assertEquals(User.NONE, loadUser(1).blockingGet())

        // As registration does, the copy is stored without waiting for it.
        storeUser(current.copy(entityId = 1, room = "305")).subscribe()
        // The store was not waited for, so this polls until the copy is there.
        assertEquals("305", await { loadUser(1).blockingGet().takeIf { it.isUser } }.room)
        // The current user's row is unchanged and still belongs to entity 2.
        assertEquals(2L, boxOf(User::class.java).get(UserRepository.CURRENT_USER_ID).entityId)
    }

    @Test
    fun registrationFailsWhenTheServerIsUnreachableAndKeepsNoUser() {
        requireObjectBox()
        serverUnreachable()
        // blockingGet returns the registration's error, with no exception thrown.
        val error = userRepo.register(guest).blockingGet(30, TimeUnit.SECONDS)
        assertNotNull(error)
        // A failed registration leaves no user behind.
        assertEquals(User.NONE, userRepo.userObservable.timeout(30, TimeUnit.SECONDS).blockingFirst())
    }

    @Test
    fun aGuestWithoutNameIsRejectedByTheServer() {
        requireObjectBox()
        val error = userRepo.register(guest.copy(name = null)).blockingGet(30, TimeUnit.SECONDS)
        // A guest with no name fails with IllegalArgumentException.
        assertTrue(error is IllegalArgumentException)
    }
}
