/*
 * Runnable that writes a VoipTrack debug line and then stores the given voice settings in the
 * cache.
 */
package com.zalletra.voip.ui

import com.carlosefonseca.common.utils.Log
import com.zalletra.common.objects.VoiceRepo
import com.zalletra.voip.VoipHelper

internal class StoreVoiceDataRunnable(private val voiceData: VoiceRepo.Settings) : Runnable {
    override fun run() {
        Log.d("VoipTrack", PhoneActivity.TAG + "-onCreate: storing voiceData in the cache")
        // storeInCache runs on voiceData with VoipHelper as the receiver scope.
        with(VoipHelper) { voiceData.storeInCache() }
    }
}
