/*
 * Turns a required Wi-Fi state into true only for Connected, and false for any other value.
 */
package com.zalletra.voip.abto

import com.zalletra.app.ConnectedToRequiredWiFi
import io.reactivex.functions.Function

internal object ConnectedToRequiredWifiMapper: Function<ConnectedToRequiredWiFi, Boolean> {
    override fun apply(it: ConnectedToRequiredWiFi) = it == ConnectedToRequiredWiFi.Connected
}
