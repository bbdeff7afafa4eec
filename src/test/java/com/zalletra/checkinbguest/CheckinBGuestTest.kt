/*
 * Robolectric tests of the BGuest check-in popups. The main test fills the search popup, follows
 * the intent it starts into the confirm popup, and waits for the user repository to hold the
 * registered guest. The other two recreate each popup, as a rotation does, and count the fragments
 * of its type. Data comes from CheckinTestBase and the seeded server.
 */
package com.zalletra.checkinbguest

import com.zalletra.checkinbguest.Fragments.CheckinBGuestFragment
import com.zalletra.checkinbguest.Fragments.ConfirmCheckinBguestFragment
import com.zalletra.checkinbguest.Fragments.ParamsBguest
import com.zalletra.checkinbguest.Popups.CheckinBGuestPopup
import com.zalletra.checkinbguest.Popups.ConfirmCheckinBGuestPopup
import com.zalletra.checkinnonius.CheckinTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J31: the BGuest popup finds the reservation; its confirm popup registers the primary profile. */
class CheckinBGuestTest : CheckinTestBase() {

    @Test
    fun aReservationOpenForCheckInIsConfirmedAndItsPrimaryGuestRegistered() {
        requireObjectBox()
        loadEntityConfig()
        val popup = Robolectric.buildActivity(CheckinBGuestPopup::class.java, CheckinBGuestPopup.intent(RuntimeEnvironment.getApplication())).setup().get()

        // Surname Silva with reservation BG-7001 from the seed.
        popup.fill("Silva", "BG-7001")
        val confirm = awaitUi { shadowOf(popup).nextStartedActivity }
        assertEquals(ConfirmCheckinBGuestPopup::class.java.name, confirm.component!!.className)
        assertEquals("BG-7001", confirm.getStringExtra(ParamsBguest.RESERVATION_NUMBER))
        // Setting up the confirm popup with that intent registers the guest, and the result is
        // awaited through the repository.
        Robolectric.buildActivity(ConfirmCheckinBGuestPopup::class.java, confirm).setup()

        // Polls until the stored user is a full user with this reservation, so a stale user from
        // before does not match.
        val user = awaitUi { userRepo.userObservable.blockingFirst().takeIf { it.isUser && it.reservationNumber == "BG-7001" } }
        assertEquals("Joana Silva", user.name)
        assertEquals("+351930000007", user.phone)
    }

    /** Recreated with its saved state (a rotation), each popup shows the one fragment it restores. */
    @Test
    fun aRecreatedPopupShowsOneForm() {
        // Recreating after setup restores the fragment from saved state, so a second one must not
        // be added on top.
        val popup = Robolectric.buildActivity(CheckinBGuestPopup::class.java, CheckinBGuestPopup.intent(RuntimeEnvironment.getApplication())).setup().recreate().get()
        assertEquals(1, popup.supportFragmentManager.fragments.count { it is CheckinBGuestFragment })
    }

    @Test
    fun aRecreatedConfirmPopupShowsOneConfirmation() {
        // Built with no intent, yet still expected to show its confirmation fragment once.
        val confirm = Robolectric.buildActivity(ConfirmCheckinBGuestPopup::class.java).setup().recreate().get()
        assertEquals(1, confirm.supportFragmentManager.fragments.count { it is ConfirmCheckinBguestFragment })
    }
}
