/*
 * Serializable payload that carries a device token and mobile OS, plus optional ids and a language
 * code that default to null.
 */
package com.zalletra.guestassistant.api1

import java.io.Serializable

data class RegisterTokenRequest (
    var token: String?,

    var mobileOS: String?,

    var applicationId: Long? = null,

    var chatUserId: Long? = null,

    var selectedLanguageCode: String? = null,

    var accommodationId: Long? = null,

    var tripProfileId: Long? = null,

    var locationId: Long? = null
) : Serializable
