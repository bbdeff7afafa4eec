/*
 * Yields true for every CallState except Disabled, for use as an RxJava Function.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.common.CallState

import io.reactivex.functions.Function

internal object CallStateNotDisabled : Function<CallState, Boolean> {
    override fun apply(it: CallState) = it !is CallState.Disabled
}
