package com.zalletra.voip.common

import android.content.Intent

import com.carlosefonseca.common.extensions.CFResult

import io.reactivex.Observable
import io.reactivex.Single

interface VoipInterface {
    /** Initializes the voip engine with a configuration. */
    var config: VoipConfig

    /**
     * A null intent is accepted and still yields a Single result.
     */
    fun handleIntent(intent: Intent?): Single<Boolean>

    /** The current [CallState] of the engine. */
    val state: Observable<CallState>

    /** The current [CallState] of the engine relative to each call feature. It is only supported in [MultiVoip].*/
    val stateByFeature: Observable<List<Pair<VoipFeature, CallState>>>
        get() = Observable.error(UnsupportedOperationException("Only for MultiVoip."))

    /**
     * Defaults to null for engines that don't report a registered user.
     */
    fun getRegisteredUser(): String? = null

    /** The available features of the voip engine. */
    val features: Observable<List<VoipFeature>>

    /** Validates internal call. */
    fun validateInternalCall(number: String): Observable<GenericCall> = TODO("Unsupported")

    /** Validates external call. */
    fun validateExternalCall(number: String): Observable<GenericCall> = TODO("Unsupported")

    /** Validates a ZalleTra Phone call. */
    fun validateZalleTraPhoneCall(number: String): Observable<CFResult<Boolean>> = TODO("Unsupported")

    /** Seconds to wait before starting to count the call time. */
    val secondsBeforeCountingTime: Long
        get() = 0L

    /** Start a call. */
    fun dial(number: ContactNumber): Single<Boolean>

    /** Disconnects an outgoing call. */
    fun disconnectOutgoingCall(call: GenericCall)

    /** Disconnects an incoming call. */
    fun disconnectIncomingCall(call: GenericCall)

    /** If a call hasn't been answered, reject. */
    fun reject(call: GenericCall)

    /** If a call is ringing, answer. */
    fun answer(call: GenericCall)

    /** The [Observable] reporting the microphone's state. */
    val isMuted: Observable<Boolean>

    /** Enables/Disables the microphone. */
    fun toggleMute()

    /** The voip engine is using the speaker audio. */
    val isOnSpeaker: Observable<Boolean>

    /** Enables/Disables the speaker. */
    fun toggleSpeaker()

    /** Sends [digits] on [call]. */
    fun sendDigits(call: GenericCall, digits: String)

    /**
     * onFinish and destroy are separate steps; destroy is the final teardown of the engine.
     */
    fun onFinish()

    fun destroy()
}
