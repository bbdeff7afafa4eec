/*
 * Keeps the app's VoIP singletons and SIP settings cache. Accessing sipVoipInterface builds
 * phoneHelper first, so the first access sets up both. storeInCache writes VoiceRepo.Settings
 * fields to AppStorage, and retrieveFromCache reads them back under the same keys. The user's VoIP
 * choice is kept in memory and read from storage per current entity, and reset reloads it.
 */
package com.zalletra.voip

import com.carlosefonseca.common.CFApp
import com.zalletra.app.BaseApp
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.common.objects.AppStorage
import com.zalletra.common.objects.VoiceRepo
import com.zalletra.showLogAndTrace
import com.zalletra.voip.abto.SIPManager
import com.zalletra.voip.common.VoipNetworkObservable
import com.zalletra.voip.ui.PhoneActivity
import pt.beware.common.Localization.tf

object VoipHelper {

    val TAG: String = VoipHelper::class.java.simpleName

    /**
     * GuestPreferences is initialised before PhoneHelper is built, and only on first access.
     */
    val phoneHelper by lazy {
        GuestPreferences.init(CFApp.storedContext)
        PhoneHelper(CFApp.storedContext)
    }

    /**
     * Needs the stored context to be a BaseApp. The translate lambda calls tf with a fallback only
     * when one is given, and the trailing lambda builds the incoming call screen intent.
     */
    val sipVoipInterface by lazy {
        SIPManager(phoneHelper, CFApp.isTablet(), CFApp.storedContext, VoipNetworkObservable, (CFApp.storedContext as BaseApp).abtoPhone,
                translate = { key: String, fallback: String? ->
                    if (fallback == null) tf(key) else tf(key, fallback)
                }
        ) { context, number, callId ->
            // OPEN THE INCOMING CALL DIALOG
            PhoneActivity.incomingAbtoCallIntent(context, number, callId)
        }
    }

    var currentUserVoipChoice: Boolean? = null
    /**
     * Read once when the object is created. It is null when no current entity id is stored or that
     * entity has no saved choice.
     */
    var userVoipChoiceFromCache: Boolean? = (AppStorage.getInstance(CFApp.storedContext).get(StatisticConstants_ext.CURRENT_ENTITY_ID) as Int?)?.let { entityId ->
        (AppStorage.getInstance(CFApp.storedContext).get("userVoipChoice", entityId) as Boolean?)
    }


    fun VoiceRepo.Settings.storeInCache() {

        try {
            // Each field is stored when non-null, otherwise its key is removed, so an older value
            // never outlives a cleared one.
            ipPBX?.let { AppStorage.getInstance(CFApp.storedContext).set("voipsipdomain", it) } ?: AppStorage.getInstance(CFApp.storedContext).remove("voipsipdomain")
            extension?.let { AppStorage.getInstance(CFApp.storedContext).set("voipsipuser", it) } ?: AppStorage.getInstance(CFApp.storedContext).remove("voipsipuser")
            password?.let { AppStorage.getInstance(CFApp.storedContext).set("voipsippassword", it) } ?: AppStorage.getInstance(CFApp.storedContext).remove("voipsippassword")
            countryCodesPBX?.let { AppStorage.getInstance(CFApp.storedContext).setAsStringList("voipsipallowedPrefixes", it) } ?: AppStorage.getInstance(CFApp.storedContext).remove("voipsipallowedPrefixes")
            wifiPBX?.let { AppStorage.getInstance(CFApp.storedContext).setAsStringList("voipsiprequiredWifis", it) } ?: AppStorage.getInstance(CFApp.storedContext).remove("voipsiprequiredWifis")
            protocol?.let { AppStorage.getInstance(CFApp.storedContext).set("voipsipSipTcpTransport", it) } ?: AppStorage.getInstance(CFApp.storedContext).remove("voipsipSipTcpTransport")
            // Persists the writes; any exception is logged instead of thrown.
            AppStorage.getInstance(CFApp.storedContext).save()
        } catch (e: Exception) {
            showLogAndTrace("VoipTrack", e)
        }
    }

    fun VoiceRepo.Settings.retrieveFromCache() {
        ipPBX = AppStorage.getInstance(CFApp.storedContext).getAsString("voipsipdomain")
        wifiPBX = AppStorage.getInstance(CFApp.storedContext).getAsStringList("voipsiprequiredWifis")
        countryCodesPBX = AppStorage.getInstance(CFApp.storedContext).getAsStringList("voipsipallowedPrefixes")
        protocol = AppStorage.getInstance(CFApp.storedContext).get("voipsipSipTcpTransport") as Boolean?
        extension = AppStorage.getInstance(CFApp.storedContext).getAsString("voipsipuser")
        password = AppStorage.getInstance(CFApp.storedContext).getAsString("voipsippassword")
        // These fields have no cache keys, so they are cleared.
        enablePBX = null
        receptionPBX = null
        roomNumber = null
    }

    /**
     * Re-reads the cached choice as at creation, so a change of current entity takes effect.
     */
    fun reset() {
        currentUserVoipChoice = null
        userVoipChoiceFromCache = (AppStorage.getInstance(CFApp.storedContext).get(StatisticConstants_ext.CURRENT_ENTITY_ID) as Int?)?.let { entityId ->
            (AppStorage.getInstance(CFApp.storedContext).get("userVoipChoice", entityId) as Boolean?)
        }
    }
}
