/*
 * Holds an email and password pair, Serializable for Java serialization.
 */
package com.zalletra.membership

import java.io.Serializable

data class MembershipRequest(
        var email: String,
        var password: String
) : Serializable
