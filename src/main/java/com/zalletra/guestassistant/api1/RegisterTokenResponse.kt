/*
 * Serializable record for a registered token, adding an id, a deletion flag and string timestamps
 * to the request's fields.
 */
package com.zalletra.guestassistant.api1

import java.io.Serializable

/**
 * Language comes back as a Byte id rather than the request's language code string.
 */
data class RegisterTokenResponse (
    var id: Long? = null,

    var isDeleted: Boolean?,

    var createdOn: String?,

    var updatedOn: String?,

    var token: String?,

    var mobileOS: String?,

    var applicationId: Long? = null,

    var chatUserId: Long? = null,

    var selectedLanguageId: Byte? = null,

    var accommodationId: Long? = null,

    var tripProfileId: Long? = null,

    var locationId: Long? = null
) : Serializable
