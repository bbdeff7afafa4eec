/*
 * Logs each network state change the SDK reports, with its connected flag and info text.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.Log
import org.abtollc.sdk.OnNetworkEventListener

internal object NetworkEventListener : OnNetworkEventListener {
    override fun onNetworkStateChanged(connected: Boolean, info: String?) {
        Log.r(SIPManager.TAG, "NetworkEvent: $connected, $info")
    }
}
