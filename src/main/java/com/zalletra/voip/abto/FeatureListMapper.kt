/*
 * Maps true to a one-item list holding VoipFeature.Internal, and false to an empty list.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.common.VoipFeature

import io.reactivex.functions.Function

internal object FeatureListMapper : Function<Boolean, List<VoipFeature>> {
    override fun apply(it: Boolean) = if (it) listOf(VoipFeature.Internal()) else listOf()
}
