/*
 * Declares nullable stored values for a token, a device id and call-time counters, plus one
 * fcmToken subject on the companion that every implementation shares.
 */
package com.zalletra.voip.common

import io.reactivex.subjects.BehaviorSubject

interface IGuestPreferences {

    var twilioAccessToken: String?

    var deviceId: String?

    var usedCallTimeMillis: Long?

    var callTimeResetDateMillis: Long?

    companion object {
        val fcmToken: BehaviorSubject<String> = BehaviorSubject.create<String>()
    }
}
