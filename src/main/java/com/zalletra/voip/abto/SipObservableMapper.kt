/*
 * Rebuilds an Enabled config with the paired name as the last constructor argument and copies
 * every other field unchanged. Any other config becomes a new Disabled, and both results are
 * wrapped in Single.just.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.common.VoipConfig
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.Pair

internal object SipObservableMapper : Function<Pair<VoipConfig, String?>, Single<out VoipConfig>> {
    override fun apply(it: Pair<VoipConfig, String?>): Single<out VoipConfig> = it.let { (sipConfig, name) ->
        when (sipConfig) {
            is VoipConfig.Enabled -> Single.just(VoipConfig.Enabled(sipConfig.domain, sipConfig.user, sipConfig.password, sipConfig.allowedPrefixes, sipConfig.requiredWifis, sipConfig.sipTcpTransport, name))
            else -> Single.just(VoipConfig.Disabled())
        }
    }
}
