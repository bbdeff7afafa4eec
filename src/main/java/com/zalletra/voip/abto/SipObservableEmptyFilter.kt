/*
 * Lets a config-and-name pair through only when the name is null or empty.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.common.VoipConfig
import io.reactivex.functions.Predicate
import kotlin.Pair

internal object SipObservableEmptyFilter: Predicate<Pair<VoipConfig, String?>> {
    override fun test(it: Pair<VoipConfig, String?>) = it.second.isNullOrEmpty()
}
