/*
 * Passes the card string from a successful request to the holder's showMembershipCardContent,
 * posting the call to the UI thread.
 */
package com.zalletra.home.v2

import com.carlosefonseca.common.utils.CodeUtils
import io.reactivex.functions.Consumer

class MembershipCardSuccessConsumer(private val listener: MembershipCardClickListener) : Consumer<String> {
    override fun accept(s: String?) {
        CodeUtils.runOnUIThread {
            listener.holder.showMembershipCardContent(listener.holder.activity, s, listener.holder.root)
        }
    }
}
