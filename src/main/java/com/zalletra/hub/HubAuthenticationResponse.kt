/*
 * Holds one authentication result as mutable, nullable fields, nesting mapper, guest, rights and
 * extended-field objects, and is Serializable so instances can pass through Java serialization.
 */
package com.zalletra.hub

import java.io.Serializable

/**
 * Every property defaults to null, so a no-argument constructor exists. The data class supplies
 * equals, hashCode and a shallow copy that shares nested objects.
 */
data class HubAuthenticationResponse (
    var id                  : Int?              = null,
    var tenant              : String?           = null,
    var mapper              : PmsMapper?        = null,
    var accountId           : String?           = null,
    var state               : Int?              = null,
    var roomNumber          : String?           = null,
    var oldRoomNumber       : String?           = null,
    var arrival             : String?           = null,
    var departure           : String?           = null,
    var lastModified        : String?           = null,
    var guest               : PmsGuest?      = null,
    var rights              : PmsRights?     = null,
    var extended            : PmsExtendedFields? = null
) : Serializable
