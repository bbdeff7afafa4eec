package com.zalletra.app

import com.zalletra.common.keys.StatisticConstants_ext

/**
 * The backend the app talks to. The base URL is a setting: the Java system property
 * `zalletra.server.url` (runs and tests point it at the server on this machine), and the
 * token sent as bearer auth is `zalletra.server.token`. `zalletra.server` picks the entry
 * (Prod when unset).
 */
enum class Server(val restaurantDefaultDeeplink: String) {
    Prod(StatisticConstants_ext.PROD_QRCODE_CONTENT_FORMAT),
    Staging(StatisticConstants_ext.STAGING_QRCODE_CONTENT_FORMAT);

    private val baseUrl: String
        get() = System.getProperty(URL_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { if (it.endsWith("/")) it else "$it/" }
            ?: throw IllegalStateException("No server set: the system property $URL_PROPERTY is empty")

    /** Base URL of the REST API (ends with "/"). */
    val api: String get() = baseUrl

    /** Base URL of the link service (QR deep links). */
    val genericLinkBaseURL: String get() = baseUrl

    /**
     * An empty string when the property is unset; it never throws.
     */
    val authToken: String get() = System.getProperty(TOKEN_PROPERTY) ?: ""

    /**
     * current matches the name without regard to case, so "staging" picks Staging. An unknown name
     * falls back to Prod.
     */
    companion object {
        const val URL_PROPERTY = "zalletra.server.url"
        const val TOKEN_PROPERTY = "zalletra.server.token"

        /** The server of this build. */
        @JvmStatic
        val current: Server
            get() = System.getProperty("zalletra.server")?.let { name -> values().firstOrNull { it.name.equals(name, true) } } ?: Prod
    }
}
