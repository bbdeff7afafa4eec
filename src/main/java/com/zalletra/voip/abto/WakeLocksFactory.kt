/*
 * Creates a new WakeWiFiLocks with SIPManager.TAG and d = false on every call.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.WakeWiFiLocks

internal object WakeLocksFactory : () -> WakeWiFiLocks {
    override fun invoke() = WakeWiFiLocks(SIPManager.TAG, d = false)
}
