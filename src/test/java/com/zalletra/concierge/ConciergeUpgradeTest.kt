package com.zalletra.concierge

import android.content.Context
import backend.ReplacementServer
import com.zalletra.app.BaseApp
import com.zalletra.app.EntityConfig
import com.zalletra.app.SplashScreen
import com.zalletra.app.assumeObjectBox
import com.zalletra.app.startBackend
import com.zalletra.app.waitFor
import com.zalletra.guest.GuestHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J5: the user of the old concierge is registered when the app starts after an update from 859 or before. */
@RunWith(RobolectricTestRunner::class)
class ConciergeUpgradeTest {

    @Test
    fun theOldConciergeUserIsRegisteredAtTheStartAfterAnUpdate() {
        // The registered user is kept in ObjectBox's store.
        assumeObjectBox()
        startBackend()
        val app = RuntimeEnvironment.getApplication() as BaseApp
        // commit() writes synchronously, so the old concierge data is there before onCreateApp
        // reads it.
        app.getSharedPreferences("concierge", Context.MODE_PRIVATE).edit().putString("conciergeUserName", "Ana Reis")
                .putString("conciergeUserCode", "old-code").putString("oldConciergeId", "7").putString("roomNumber", "12").commit()
        // As BaseApp.onCreate hands on the version kept before the update.
        GuestHelper.get.onCreateApp(app, 1000, 859)
        // Entity chosen and the splash started: the app's start path that runs the registration.
        BaseApp.clearAndSetNewPin(18937)
        EntityConfig.entityChanged(null)
        Robolectric.buildActivity(SplashScreen::class.java).setup()

        // The old user name is cleared once the migration has run.
        waitFor { true.takeIf { OldConcierge().conciergeUserName == null } }
        // Exactly one, so the user is not registered twice.
        assertEquals(1, ReplacementServer.table("endusers").count { it.asJsonObject["name"].asString == "Ana Reis" })
    }
}
