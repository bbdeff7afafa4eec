/*
 * Mutable, nullable sections of the authentication reply; Serializable, so non-null sections must
 * be too.
 */
package com.zalletra.membership

import java.io.Serializable

data class MembershipAuthenticationResponse(
    var consents: MembershipConsents?,
    var interests: MembershipInterests?,
    var profile: MembershipProfile?,
    var error: MembershipError?
) : Serializable
