/*
 * Lets a pair through only when its config is Enabled but isFilled reports it incomplete. Disabled
 * configs never match, and the name is ignored.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.common.VoipConfig
import com.zalletra.voip.common.isFilled
import io.reactivex.functions.Predicate
import kotlin.Pair

internal object SipObservableUnfilledFilter : Predicate<Pair<VoipConfig, String?>> {
    override fun test(it: Pair<VoipConfig, String?>) = it.first is VoipConfig.Enabled && !(it.first as VoipConfig.Enabled).isFilled()
}
