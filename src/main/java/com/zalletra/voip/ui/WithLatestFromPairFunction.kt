/*
 * BiFunction that pairs an idle call state with a string, in that order, leaving both unchanged.
 */
package com.zalletra.voip.ui

import com.zalletra.voip.common.CallState
import io.reactivex.functions.BiFunction

class WithLatestFromPairFunction : BiFunction<CallState.Idle, String, Pair<CallState.Idle, String>> {
    override fun apply(t: CallState.Idle, u: String): Pair<CallState.Idle, String> {
        return Pair(t,u)
    }
}
