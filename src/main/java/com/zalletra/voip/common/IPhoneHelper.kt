/*
 * Declares the phone-side services that the code here depends on. Remaining time, settings, VoIP
 * choice and token are BehaviorSubjects, so they replay their latest value. The caller starts and
 * stops the countdown. Call-log hooks report missed and picked-up calls, and factories build
 * ContactNumber values from raw strings.
 */
package com.zalletra.voip.common

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface IPhoneHelper {

    val timeRemainingObs: BehaviorSubject<RemainingTime>

    val sipSettings: BehaviorSubject<VoipConfig>

    fun startCountdown()

    fun stopCountdown()

    val userVoipChoice: BehaviorSubject<Boolean>

    val fcmToken: BehaviorSubject<String>

    val deviceId: String?

    fun missedCallEvent(call: CallLogEntry, generateAlert: Boolean? = null)

    fun pickedUpCallEvent(call: CallLogEntry)

    fun getSipDisplayNumber(number: String): String

    /**
     * These factories have the same shape as the functions ContactNumber.deserialize takes as
     * parameters.
     */
    fun ZalleTraPhoneContact(gp: String, tag: ContactTag? = null): ContactNumber

    fun ExternalContact(rawNumber: String, tag: ContactTag? = null): ContactNumber

    fun InternalContact(number: String, tag: ContactTag? = null): ContactNumber

    /**
     * The outcome arrives as a Result inside the Observable, so a failure does not end the stream
     * with an error.
     */
    fun validateZalleTraPhoneCall(destination: String): Observable<Result<Boolean>>
}
