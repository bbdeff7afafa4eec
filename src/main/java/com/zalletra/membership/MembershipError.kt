/*
 * Pairs a mutable integer error code with its message, Serializable.
 */
package com.zalletra.membership

import java.io.Serializable

data class MembershipError(var code: Int, var message: String) : Serializable {
}
