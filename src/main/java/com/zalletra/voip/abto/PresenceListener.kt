/*
 * Logs each presence change the SDK reports as contact, status and note; a null value shows as
 * "null" in the message.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.Log
import org.abtollc.api.SipManager
import org.abtollc.sdk.OnPresenceListener

internal object PresenceListener : OnPresenceListener {
    override fun onPresenceChanged(contact: String?, status: SipManager.PresenceStatus, note: String?) {
        Log.r(SIPManager.TAG, "presence[$contact, $status, $note]")
    }
}
