/*
 * An immutable email and password pair, unlike the mutable Serializable membership models.
 */
package com.zalletra.membership

data class MembershipFormResult(val email: String, val password: String)
