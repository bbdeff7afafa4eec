/*
 * Holds one mutable subscribe flag, Serializable so instances can be serialized.
 */
package com.zalletra.membership

import java.io.Serializable

data class MembershipConsents(var subscribe: Boolean) : Serializable {
}
