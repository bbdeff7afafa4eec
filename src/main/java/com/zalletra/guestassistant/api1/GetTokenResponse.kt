/*
 * Holds the device-token record returned by the token lookup. Every field is nullable, and four of
 * them default to null so callers can leave them out. Serializable lets an instance go through
 * Java serialization.
 */
package com.zalletra.guestassistant.api1

import java.io.Serializable

data class GetTokenResponse(
    var id: Long?,
    var isDeleted: Boolean?,
    var createdOn: String?,
    var updatedOn: String?,
    var token: String?,
    var mobileOS: String?,
    var applicationId: Long?,
    var chatUserId: Long?,
    var selectedLanguageId: Long?=null,
    var accommodationId: Long?,
    var tripProfileId: Long?,
    var locationId: Long?,
    var type: String?=null,
    var title: String?=null,
    var status: Long?,
    var traceId: String?=null
) : Serializable
