package com.zalletra.voip.common

import org.threeten.bp.Instant

/**
 * The [VoipInterface]'s configuration. If [Enabled] the configuration will also define which wifis should be in use
 * and what prefixes should be dialable to make the call.
 */
sealed class VoipConfig {
    // If [Enabled] the configuration will also define which wifis should be in use
    // and what prefixes should be dialable to make the call.

    data class Enabled(
        val domain: String? = null,
        val user: String? = null,
        val password: String? = null,
        val allowedPrefixes: List<String>? = null,
        val requiredWifis: List<String>? = null,
        val sipTcpTransport: Boolean? = false,
        val notificationToken: String? = null,
    ) : VoipConfig() {
        /**
         * Set when the object is constructed and not a constructor parameter, so data-class
         * equals, hashCode and copy ignore it; a copy gets a fresh time.
         */
        val timestamp: Instant = Instant.now()

        /**
         * Prints user and password in plain text; a null sipTcpTransport prints " Not set" instead
         * of a transport.
         */
        override fun toString(): String = buildString {
            append("Enabled($user : $password @ $domain")
            sipTcpTransport?.let { append(if (sipTcpTransport) " TCP" else " UDP") } ?: append(" Not set")
            append(", wifis=$requiredWifis")
            // The prefixes part is left out entirely when allowedPrefixes is null, while wifis
            // always prints, even as "null".
            append(allowedPrefixes?.joinToString()?.let { ", prefixes=$it" } ?: "")
            append(")")
        }

        /**
         * A null sipTcpTransport yields just "Enabled()", hiding every other field even when they
         * are set.
         */
        fun showConfig(): String {
            return if (sipTcpTransport != null) {
                """Enabled(
                            domain=$domain,
                            user=$user,
                            password=$password,
                            sipTcpTransport=$sipTcpTransport,
                            wifis=$requiredWifis,
                            prefixes=${allowedPrefixes?.joinToString() ?: ""},
                            notificationToken=$notificationToken
                    )
                    """
            } else {
                "Enabled()"
            }
        }
    }

    data class Disabled(
        val description: String? = null,
    ) : VoipConfig()

    /**
     * Every config except Disabled counts as enabled, so a new subclass of VoipConfig is treated
     * as enabled too.
     */
    val isEnabled: Boolean
        get() = this !is Disabled
}
