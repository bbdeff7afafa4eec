/*
 * Five mutable interest flags for a member, Serializable like the consents model.
 */
package com.zalletra.membership

import java.io.Serializable

data class MembershipInterests(
    var cinema: Boolean,
    var events: Boolean,
    var food: Boolean,
    var rooms: Boolean,
    var spa: Boolean
) : Serializable {
}
