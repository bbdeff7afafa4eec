/*
 * Holds four optional string fields for a record.
 */
package com.zalletra.hub

import java.io.Serializable

/**
 * All fields default to null, allowing a no-argument constructor.
 */
data class PmsExtendedFields (
    var document            : String?   = null,
    var phone_number        : String?   = null,
    var email               : String?   = null,
    var reservation_number  : String?   = null
) : Serializable
