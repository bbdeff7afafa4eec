/*
 * Logs and traces a membership error under the fixed debug tag.
 */
package com.zalletra.home.v2

import com.zalletra.showLogAndTrace

object MembershipErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        showLogAndTrace("membershipdebugtag", error)
    }
}
