/*
 * Represents whether the entity configuration has loaded and, once it has, derives app settings
 * from an AppConfigurationDTO. Most settings come from the free-text additionalConfigs string,
 * which is parsed lazily, once per instance, into a key/value map. Boolean flags test only whether
 * a key is present, while valued settings read, trim and convert the value. SIP settings are also
 * computed once and fall back to the backend Wi-Fi list. TvConfig and CheckinBGuest are rebuilt
 * from this instance on every read.
 */
package com.zalletra.app

import com.zalletra.api.AirportDTO
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.api.EntityCurrency
import com.zalletra.api.Layout
import com.zalletra.api.MembershipDTO

sealed class EntitySettingsStatus {

    /**
     * The config has not been loaded.
     */
    object NotLoaded : EntitySettingsStatus() {
        override fun toString() = "EntitySettingsStatus.NotLoaded"
    }

    /**
     * Configuration to set up the app, and related entity.
     */
    data class EntitySettings(val appConfig: AppConfigurationDTO) : EntitySettingsStatus() {
        val appId: Long? get() = appConfig.id
        /**
         * The layout is compared as a string against the enum constant's name, so any other value
         * or a null layout gives false.
         */
        val homeScreenWithSections: Boolean get() = appConfig.layout == Layout.Sections.name

        val logo: String? get() = appConfig.logo?.url

        /**
         * Entries of `appConfig.additionalConfigs`: separated by `;` or new lines, `#` lines skipped,
         * key and optional value split on the first `:` or `=`.
         */
        @PublishedApi
        internal val additionalConfigs: Map<String, String?> by lazy {
            appConfig.additionalConfigs?.let { cfg ->
                cfg
                    .split(";", "\n")
                    .filterNot { it.trimStart().startsWith("#") }
                    .map { line ->
                        line
                            .split(":", "=", limit = 2)
                            .mapNotNull { it.trim().takeIf { it.isNotEmpty() } }
                    }
                    .filterNot { it.isEmpty() }
                    .associateBy({ it[0] }, { it.getOrNull(1) })
            } ?: emptyMap()
        }

        /**
         * Trimmed Nonius backend, or `null` when blank.
         */
        val backendNonius: String? get() = appConfig.backendNonius?.trim()?.takeIf { it.isNotEmpty() }

        val doorlockUrl: String?
            get() = additionalConfigs["doorlock_url"]?.trim()?.takeIf { it.isNotEmpty() }

        /**
         * TV configuration.
         */
        val tvConfig: TvConfig get() = TvConfig.make(this)

        /**
         * PESID configuration value.
         */
        val pestanaId: String? get() = additionalConfigs["PESID"]

        /**
         * Entries whose key starts with `PESID_2_APPID_`, keyed by the rest of the key.
         */
        val yourStaysPesId2GroupMembers: Map<String, String?> by lazy {
            // Example: the entry "PESID_2_APPID_42=abc" becomes "42"→"abc". The value is null when
            // the entry has no value.
            additionalConfigs
                .filterKeys { it.startsWith("PESID_2_APPID_") }
                .mapKeys { it.key.removePrefix("PESID_2_APPID_") }
        }

        /**
         * A null flag in the DTO counts as false.
         */
        val hasDoorLock: Boolean get() = appConfig.hasDoorLock ?: false

        val noniusTenant: String? get() = appConfig.noniusTenant

        /**
         * Both a missing voice configuration and a null enablePBX give false.
         */
        val hasVoip: Boolean get() = appConfig.voiceConfiguration?.enablePBX
            ?: false

        /**
         * Lazy, so the map is read only on first access. The key "sip" enables SIP even without a
         * value, in which case csvCfg is null. Prefixes split on ',' without trimming. When
         * sip_wifi is absent or has no value, the Wi-Fi domains fall back to
         * backendNoniusRequiresWiFi. Only the presence of sip_tcp_signalling sets forceTCP.
         */
        val sipSettings: EntitySIPSettings by lazy {
            val csvCfg = additionalConfigs["sip"]

            if (additionalConfigs.containsKey("sip")) {
                EntitySIPSettings.Enabled(
                    csvCfg = csvCfg,
                    allowsPrefixes = additionalConfigs["sip_allowed_prefixes"]?.split(","),
                    requiresWiFiDomains = additionalConfigs["sip_wifi"]?.split(",")
                        ?: backendNoniusRequiresWiFi,
                    forceTCP = additionalConfigs.containsKey("sip_tcp_signalling")
                )
            } else {
                EntitySIPSettings.Disabled
            }
        }

        /**
         * Membership configuration.
         */
        val membershipFeature: MembershipDTO? get() = appConfig.membership

        /**
         * Entity airports in the order they were configured. Can be `null`.
         *
         * The [additionalConfigs] key `default_airport` (exact iata) is used to define
         * which is the first airport to appear in the list.
         */
        val entityAirports: List<AirportDTO>?
            get() = appConfig.airports?.let { airports ->
                additionalConfigs["default_airport"]
                    ?.trim()?.takeIf { it.isNotEmpty() }
                    ?.let { defaultIata ->
                        val idx = airports.indexOfFirst { it.iata == defaultIata }
                        // Example: airports [A,B,C] with default "C" gives idx 2 and the copy
                        // [C,A,B]. When idx is 0, or -1 because the IATA code is not found, the
                        // copy keeps the original order.
                        airports
                            .toMutableList()
                            .apply { if (idx > 0) add(0, removeAt(idx)) }
                    } ?: airports
            }

        /**
         * Wi-Fi requirements for the Nonius backend, from `backend_nonius_requires_wifi`
         * or `backendNoniusRequiresWiFi`.
         */
        val backendNoniusRequiresWiFi: List<String>?
            get() = (additionalConfigs["backend_nonius_requires_wifi"]
                ?: additionalConfigs["backendNoniusRequiresWiFi"])
                ?.trim()?.takeIf { it.isNotEmpty() }?.split(",")

        /**
         * BGuest configuration.
         */
        val checkinBGuestConfig: CheckinBGuest? get() = CheckinBGuest.make(entitySettings = this)


        val entityCurrency: EntityCurrency? get() = appConfig.currency

        /**
         * Only the presence of "bill" matters; its value is ignored.
         */
        val billShortcut: Boolean get() = additionalConfigs.containsKey("bill")

        /**
         * Unlike most flags here, a null value defaults to true.
         */
        val billItemHasTime: Boolean get() = appConfig.billItemHasTime ?: true

        val expressCheckout: Boolean get() = appConfig.hasExpressCheckout ?: false

        fun hasKey(key: String) = additionalConfigs.containsKey(key)

        fun key(key: String): String? = additionalConfigs[key]

        /**
         * Three outcomes: an absent key gives null, a key with no value or a blank value gives an
         * empty list, and "a, b" gives ["a", " b"] because items are not trimmed.
         */
        fun valueListOrNull(key: String): List<String>? {
            return if (!additionalConfigs.containsKey(key)) {
                null
            } else {
                additionalConfigs[key]?.trim()?.takeIf { it.isNotEmpty() }?.split(",")
                    ?: emptyList()
            }
        }

        /**
         * listOfNotNull skips null settings, such as a missing appId or logo. Each call builds
         * tvConfig anew and reads the lazy map.
         */
        override fun toString() = "EntitySettings[${listOfNotNull(
            appId,
            backendNonius,
            tvConfig,
            "DoorLock:${if (hasDoorLock) "√" else "X"}",
            noniusTenant,
            "Sections:${if (homeScreenWithSections) "√" else "X"}",
            logo,
            pestanaId,
            "roomIsAssignment:${if (additionalConfigs.containsKey("room_is_assignment")) "√" else "X"}",
            membershipFeature?.let { "Membership:${if (it.enabled) "√" else "X"}" }
        ).joinToString()}]"

        /**
         * A value that is not a whole number, such as "30s", gives null rather than an error.
         */
        val stayValidationInterval: Long?
            get() = additionalConfigs["stay_validation_interval_seconds"]
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?.toLongOrNull()

        val authenticateWithRoom get() = additionalConfigs.containsKey("authenticate_with_room")

        val yourStaysShortcut: Boolean
            get() =
                additionalConfigs.containsKey("your_stays") ||
                        additionalConfigs.containsKey("yourStays")

        val uniworldUrl: String?
            get() {
                val url = additionalConfigs["uniworld_url"]
                return if (url != null) {
                    if (url.isNotEmpty() && url[url.length - 1] != '/') "$url/" else url
                } else {
                    null
                }
            }

        val checkinMandatoryAccompanyGuests get() = additionalConfigs.containsKey("checkin_mandatory_additional_guests")

        val weatherCities: String? get() = additionalConfigs["weather_cities"]

        val noVod: Boolean
            get() = additionalConfigs.containsKey("no_vod")

        val radiosShortcut: Boolean
            get() = additionalConfigs.containsKey("radios")

        val gpWallpaper: String? get() = additionalConfigs["gp_wallpaper"]

        /**
         * An absent key gives null. Items are split on ',' without trimming.
         */
        val gpOnBoardingHide: List<String>? get() = additionalConfigs["gp_onboarding_hide"]?.split(",")

        val requestsRequireLogin: Boolean get() = additionalConfigs.containsKey("requests_require_login")

        val hideRequestsCancelOption: Boolean
            get() = additionalConfigs.containsKey("requests_hide_cancel_button")

        val authenticateWithHub: Boolean
            get() = additionalConfigs.containsKey("authenticate_with_hub")

        val sipReception: String? get() = additionalConfigs["sip_reception"]

        /**
         * Reading this initializes sipSettings if it has not been built yet. The key has no effect
         * unless SIP is enabled.
         */
        val phoneDefaultsToInternal: Boolean
            get() {
                return sipSettings is EntitySIPSettings.Enabled &&
                        additionalConfigs.containsKey("phone_defaults_to_internal")
            }

        val disableAR: Boolean
            get() =
                additionalConfigs.containsKey("disable_ar")

        val shortcutsWithBorder: Boolean
            get() =
                additionalConfigs.containsKey("shortcuts_with_border")

        val hideNotificationsTab: Boolean
            get() =
                additionalConfigs.containsKey("hide_notifications_tab")

        /**
         * Either spelling of the key enables the flag.
         */
        val disableMissingSimPopup: Boolean
            get() =
                additionalConfigs.containsKey("disable_missing_sim_popup") ||
                        additionalConfigs.containsKey("disableMissingSimPopup")

        val roomIsAssignment: Boolean
            get() =
                additionalConfigs.containsKey("room_is_assignment")

        val gpNoPin: Boolean
            get() =
                additionalConfigs.containsKey("gp_no_pin")

        val callReceptionOnOnboarding: Boolean
            get() =
                additionalConfigs.containsKey("onboarding_call_reception")

        /**
         * "assaabloy" is returned when the key is absent, has no value or is blank.
         */
        val doorlockProvider: String
            get() =
                additionalConfigs["doorlock_provider"]
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?: "assaabloy"
    }
}
