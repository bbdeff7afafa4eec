/*
 * Builds a flat string-to-string parameter map for push-token actions. Each builder starts with
 * its action key mapped to "true" and the device identifier from the injected Settings. The
 * chained add methods then write entries and return the same builder. The companion factories put
 * the chains together for registering, updating and removing a token, and callers read the result
 * through params.
 */
package com.zalletra.guestassistant.api1

import com.zalletra.guestassistant.Settings
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class ParamBuilder private constructor(action: String) : KoinComponent {

    /**
     * paramMap is declared before init, so it already exists when init writes to it.
     */
    private val paramMap = mutableMapOf<String, String>(action to "true")

    private val settings by inject<Settings>()

    @Suppress("PropertyName")
    var body: Any? = null

    init {
        // Reading settings here resolves the Koin injection, so Koin must be started before any
        // builder is created.
        addParamInternal("deviceidentifier", settings.deviceId)
    }

    val params: Map<String, String>
        get() = paramMap

    /**
     * A later call with the same key overwrites the earlier value. A null value is stored as the
     * literal text "null", never dropped.
     */
    fun addParamInternal(param: String, value: String?) = apply {
        paramMap[param] = value ?: "null"
    }


    fun addParam(param: String, value: String?) = addParamInternal(param, value)

    /**
     * Negative ids become "null", so addParam("x", -1L) stores x="null", while 0 is kept as "0".
     */
    fun addParam(param: String, value: Long) =
        addParamInternal(param, if (value >= 0) value.toString() else null)

    /**
     * Unlike the other id methods, this also maps 0 to "null", as it does for a null or negative
     * id.
     */
    fun addUserId(serverId: Long?) =
        addParamInternal(USER_ID, serverId?.takeIf { it > 0 }?.toString())

    fun addAppId(id: Long) = addParamInternal(APP_ID, if (id >= 0) id.toString() else null)

    fun addAccommodationId(entityId: Long) =
        addParamInternal(ACCOMMODATION_ID, if (entityId >= 0) entityId.toString() else null)

    /**
     * A null lang leaves the map untouched; otherwise the same code goes under both language keys.
     */
    fun addLanguage(lang: String?) =
        lang?.let { addParamInternal(LANGUAGE, it).addParamInternal(OTHER_LANGUAGE, it) } ?: this

    fun addToken(token: String) = addParamInternal(TOKEN, token)

    fun addTokenId(tokenId: String) = addParamInternal(TOKEN_ID, tokenId)


    companion object {
        val TAG: String = ParamBuilder::class.java.simpleName

        private const val REGISTER_TOKEN = "operatingsystem=android;registertoken"
        private const val UNREGISTER_TOKEN = "removetoken"

        const val TOKEN = "token"
        const val TOKEN_ID = "tokenid"

        const val C_ID = "customerId"
        const val APP_ID = "applicationId"
        const val ACCOMMODATION_ID = "accommodationId"
        const val LANGUAGE = "language"
        const val OTHER_LANGUAGE = "selectedlanguagecode"
        const val USER_ID = "userId"

        fun registerPushToken(
            token: String,
            userId: Long,
            lang: String?,
            appId: Long,
            entityId: Long
        ) = ParamBuilder(REGISTER_TOKEN)
            .addAppId(appId)
            .addToken(token)
            .addAccommodationId(entityId)
            .addUserId(userId)
            .addLanguage(lang)

        // Uses the same action as registration and adds only the tokenid entry, which it writes
        // first.
        fun updatePushToken(
            id: String,
            token: String,
            userId: Long,
            lang: String?,
            appId: Long,
            entityId: Long
        ) = ParamBuilder(REGISTER_TOKEN)
            .addParamInternal(TOKEN_ID, id)
            .addAppId(appId)
            .addToken(token)
            .addAccommodationId(entityId)
            .addUserId(userId)
            .addLanguage(lang)


        // Carries only the action, the device identifier, the app id and the token id.
        fun unregisterPushToken(tokenId: String, appId: Long) = ParamBuilder(UNREGISTER_TOKEN)
            .addAppId(appId)
            .addTokenId(tokenId)
    }
}
