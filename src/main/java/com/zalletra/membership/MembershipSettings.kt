/*
 * Membership settings; default construction gives enabled true and every other field null.
 */
package com.zalletra.membership

data class MembershipSettings(
        var enabled: Boolean = true,
        var buttonIcon: String? = null,
        var authenticationUrl: String? = null,
        var statusBarLogoPath: String? = null
)
