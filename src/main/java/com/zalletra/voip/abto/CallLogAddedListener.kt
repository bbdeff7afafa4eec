/*
 * Logs the id of each call log entry the SDK reports and does nothing else.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.Log
import org.abtollc.sdk.OnCallLogAddedListener

internal object CallLogAddedListener : OnCallLogAddedListener {
    override fun onCallLogAdded(id: Long) {
        Log.i(SIPManager.TAG, "CallLogAdded: $id")
    }
}
