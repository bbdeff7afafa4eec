/*
 * When a card request fails, shows the card content with null data on the UI thread, then logs and
 * traces the error under a debug tag.
 */
package com.zalletra.home.v2

import com.carlosefonseca.common.utils.CodeUtils
import com.zalletra.showLogAndTrace
import io.reactivex.functions.Consumer

class MembershipCardErrorConsumer(private val listener: MembershipCardClickListener) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        CodeUtils.runOnUIThread {
            listener.holder.showMembershipCardContent(listener.holder.activity, null, listener.holder.root)
            showLogAndTrace("membershipdebugtag", e)
        }
    }
}
