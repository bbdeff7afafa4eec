package com.zalletra.app

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.widget.Button
import com.carlosefonseca.common.CFApp
import com.zalletra.bill.billModule
import com.zalletra.checkinnonius.checkinModule
import com.zalletra.doorlock.integration.doorLockModule
import com.zalletra.common.Registry
import com.zalletra.common.objects.AppStorage
import com.zalletra.eventnotifications.eventNotificationsKoinModule
import com.zalletra.guest.GuestHelper
import com.zalletra.guestassistant.GuestAssistantRouter
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.home.homeKoinModule
import com.zalletra.initEmoji
import com.zalletra.membership.membershipModule
import com.zalletra.requests.newRequests.requestsModule
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.Entity
import com.zalletra.services.EntityRepository
import com.zalletra.voip.GuestPreferences
import com.zalletra.voip.sipModule
import org.abtollc.sdk.AbtoPhone
import org.koin.core.context.stopKoin
import org.koin.standalone.StandAloneContext
import java.sql.SQLException

/**
 * The Application: Koin, started afresh, with every module, the stored values, the emoji, the route resolvers and
 * the notification channel, then the guest helper's start.
 */
open class BaseApp : CFApp() {

    /** The VoIP engine, made on first use. */
    val abtoPhone: AbtoPhone by lazy { AbtoPhone(this) }

    override fun onCreate() {
        super.onCreate()
        // Koin is stopped first so the modules below load into a fresh context.
        stopKoin()
        StandAloneContext.loadKoinModules(coreKoinModule, guestAssistantKoinModule, eventNotificationsKoinModule,
                requestsModule, billModule, membershipModule, homeKoinModule, checkinModule, doorLockModule, sipModule)
        AppStorage.getInstance(this).load()
        initEmoji()
        GuestPreferences.init(this)
        AppRouteResolver.register(GuestAssistantRouter())
        createNotificationChannel(NotificationsChannel)
        val version = packageManager.getPackageInfo(packageName, 0).versionCode
        // On a first run the stored value defaults to the current code, so both are equal.
        val previousVersion = appPreferences.getInt(PREVIOUS_VERSION, version)
        // Written before the helper runs, so the next launch sees this version as previous even if
        // the helper fails.
        appPreferences.edit().putInt(PREVIOUS_VERSION, version).apply()
        // onCreateApp runs before onAppInit, with both version codes (equal on a first run).
        GuestHelper.get.onCreateApp(this, version, previousVersion)
        GuestHelper.get.onAppInit(this)
    }

    /** The colours of the current theme that the navigation bar and the buttons over white use. */
    class Theme(private val theme: AppObservables.Theme) {
        val navBarBackgroundColor: Int get() = theme.mainColor
        val navBarTextColor: Int get() = theme.mainTextColor
        fun colorOverWhite(): Int = theme.colorOverWhite
        fun setColorsOnButtonOverWhite(button: Button) {
            button.backgroundTintList = ColorStateList.valueOf(theme.colorOverWhite)
            button.setTextColor(theme.mainTextColor)
        }
    }

    companion object {
        private const val PREVIOUS_VERSION = "previousVersion"

        @JvmStatic
        fun theme() = Theme(AppObservables.currentTheme)

        /** Switches the app to [applicationId]: its configuration and entity are fetched anew. */
        @JvmStatic
        @Throws(SQLException::class)
        fun clearAndSetNewPin(applicationId: Int) {
            // Set before the caches are cleared, so what is fetched next belongs to the new app.
            ConfigurationManager.applicationId = applicationId
            ConfigurationManager.clear()
            EntityRepository.clear()
            Registry.hasChosenMember = false
        }

        /** A group's member is chosen: the app switches to the member's app. */
        @JvmStatic
        fun setNewMember(member: Entity.Member) {
            // The current id is kept as the group's before the member's replaces it.
            Registry.groupApplicationId = ConfigurationManager.applicationId
            clearAndSetNewPin(member.appId)
            // Set after clearAndSetNewPin, which resets it to false.
            Registry.hasChosenMember = true
        }

        /** Opens the splash to fetch every content again. */
        @JvmStatic
        fun clearAndDownloadContents(context: Context) {
            // NEW_TASK is needed from a non-activity context; CLEAR_TASK drops the current
            // screens.
            context.startActivity(Intent(context, SplashScreen::class.java)
                    .putExtra("download_all", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
