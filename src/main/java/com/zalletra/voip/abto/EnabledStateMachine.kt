/*
 * Drives SIP registration from the latest user choice, config, init state, network, wifi
 * requirement and registration events. combineLatest feeds these through StateInputCombiner into
 * one SIPSMInput. scan then pairs each input with the previous one, and switchMapCompletable
 * starts one action per pair. When a new input arrives, switchMap disposes the running action,
 * which cancels any pending timer.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.extensions.Optional
import com.carlosefonseca.common.utils.Log
import com.zalletra.voip.common.CallState
import com.zalletra.voip.common.VoipConfig
import com.zalletra.voip.common.debugLog
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

internal class EnabledStateMachine(internal val manager: SIPManager) : () -> Completable {
    override fun invoke(): Completable {
        // Nothing is emitted until userVoipChoice and configSubject have each emitted, since only
        // they lack an Optional(null) startWith seed. The other five start empty so they don't
        // hold the combination back.
        return Observable.combineLatest(
            debugLog(manager.phoneHelper.userVoipChoice, SIPManager.TAG, "SIP2-userVoipChoice"),
            debugLog(manager.configSubject, SIPManager.TAG, "SIP2-configSubject"),
            debugLog(manager.abtoInitState.map { Optional(it) }.startWith(Optional(null)), SIPManager.TAG, "SIP2-abtoState"),
            debugLog(manager.initAbto.map { Optional(it) }.startWith(Optional(null)), SIPManager.TAG, "SIP2-initAbto"),
            debugLog(manager.networkObservable.modernHasValidNet.map { Optional(it) }.startWith(Optional(null)), SIPManager.TAG, "SIP2-NetworkObservable"),
            debugLog(manager.wifiRequirement.map { Optional(it) }.startWith(Optional(null)), SIPManager.TAG, "SIP2-wifiRequirement"),
            Observable.mergeArray(
                debugLog(manager.registrationListener, SIPManager.TAG, "SIP2-registrationListener"),
                manager.fakeRegistrationEmitter
            )
                .map { Optional(it) }
                .startWith(Optional(null)),
            StateInputCombiner(this)
        ).let { debugLog(it, SIPManager.TAG, "abto SIP2 debug") }
            // pairs each state with the one before it
            .scan(
                manager.newSIPSMInput(config = manager.config) to
                        manager.newSIPSMInput(config = manager.config)
            ) { (_, previous): Pair<SIPManager.SIPSMInput, SIPManager.SIPSMInput>, next: SIPManager.SIPSMInput ->
                previous to next
            }
            .switchMapCompletable {
                // it is (previous, current). With seed S and inputs A then B, the pairs are (S,S),
                // (S,A) and (A,B), because RxJava's scan emits its seed first.
                val (s0, s1) = it

                // A disabled current input starts nothing; switchMap has already disposed the
                // previous action, whatever the earlier state was.
                if (s1 is SIPManager.SIPSMInput.Disabled) {
                    manager.log("SIP3: NEW STATE: Stay Disabled")
                    return@switchMapCompletable Completable.complete()
                }

                // manager.shouldLog is shared state. It is set false only for an Idle to Idle pair
                // and set true again for every other non-disabled pair.
                val ignoreLog = s1 is SIPManager.SIPSMInput.Idle && s0 is SIPManager.SIPSMInput.Idle
                manager.shouldLog = !ignoreLog

                manager.log(manager.compare(s0, s1))

                // Branches are tested in order and the first match wins. Its Completable runs
                // until it ends or the next input replaces it.
                return@switchMapCompletable when {
                    s0 is SIPManager.SIPSMInput.NotReady && s1 is SIPManager.SIPSMInput.NotReady -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and NotReady \u2013\u2013\u25b6 NotReady")
                        manager.checkNotReadyCause(s1)
                    }

                    s0 is SIPManager.SIPSMInput.Registration && s1 is SIPManager.SIPSMInput.Registration -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and Registration \u2013\u2013\u25b6 Registration")
                        // Both branches cast the config to VoipConfig.Enabled. Any other config
                        // type throws ClassCastException, which errors this Completable.
                        when (val registration = s1.registration) {
                            is SIPManager.SDKRegistrationState.RegistrationFailed -> {
                                // The error is pushed at once. Clearing waits one minute and is
                                // skipped if a new input arrives first.
                                manager.pushState(CallState.RegistrationError(manager, s1.inputs.config as VoipConfig.Enabled, SIPManager.SIPRegistrationError(registration)))

                                Completable.timer(1, TimeUnit.MINUTES)
                                    .andThen(manager.clearRegistrationCompletable())
                            }
                            else -> {
                                // For any other registration state, a repeated Registration input
                                // asks the manager to register again with the current config.
                                manager.readyToRegisterPleaseDo(s1.inputs.config as VoipConfig.Enabled)
                            }
                        }
                    }

                    s0 is SIPManager.SIPSMInput.Idle && s1 is SIPManager.SIPSMInput.Idle -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and Idle \u2013\u2013\u25b6 Idle")
                        // stay idle; clear the registration after 7 minutes
                        Completable.timer(7, TimeUnit.MINUTES)
                            .andThen(manager.clearRegistrationCompletable())
                    }

                    s0 is SIPManager.SIPSMInput.NotReady && s1 is SIPManager.SIPSMInput.Registration -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and NotReady \u2013\u2013\u25b6 Registration")
                        // can now register
                        manager.readyToRegisterPleaseDo(s1.inputs.config as VoipConfig.Enabled)
                    }

                    // Falling back from Registration to NotReady takes the same action as NotReady
                    // to NotReady.
                    s1 is SIPManager.SIPSMInput.NotReady && s0 is SIPManager.SIPSMInput.Registration -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and NotReady \u25c0\u2013\u2013 Registration")
                        manager.checkNotReadyCause(s1)
                    }

                    // Only this transition pushes CallState.Idle. A following Idle to Idle pair
                    // instead arms the seven-minute clear timer.
                    s0 is SIPManager.SIPSMInput.Registration && s1 is SIPManager.SIPSMInput.Idle -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and Registration \u2013\u2013\u25b6 Idle")
                        manager.log("SIP3: Is Idle! \uD83C\uDF89")
                        manager.pushState(CallState.Idle(manager))
                        Completable.complete()
                    }

                    // Leaving Idle for Registration clears the current registration rather than
                    // calling readyToRegisterPleaseDo directly.
                    s1 is SIPManager.SIPSMInput.Registration && s0 is SIPManager.SIPSMInput.Idle -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and Registration \u25c0\u2013\u2013 Idle")
                        manager.clearRegistrationCompletable()
                    }

                    s1 is SIPManager.SIPSMInput.NotReady && s0 is SIPManager.SIPSMInput.Idle -> {
                        Log.d("VoipTrack", "${SIPManager.TAG} and NotReady \u25c0\u2013\u2013 Idle")
                        // Leaving Idle for NotReady also clears the registration; no cause check
                        // runs here.
                        manager.clearRegistrationCompletable()
                    }

                    else -> {
                        // This is reached by NotReady to Idle and by any pair whose previous input
                        // is Disabled. No action starts, so only the next input can trigger one.
                        Log.d("VoipTrack", "${SIPManager.TAG} and State transition not handled")
                        manager.log("SIP3: State transition not handled ${s0.name} ➜ ${s1.name}")
                        return@switchMapCompletable Completable.complete()
                    }
                }
            }
    }
}
