/*
 * Wraps the SDK's registration callbacks in a shared observable of registration states.
 * Subscribing emits RegistrationInit, then sets one listener on manager.abto that forwards
 * registered, unregistered and failed events. replayingShare shares that listener among
 * subscribers of one returned observable and replays the latest state to late subscribers.
 */
package com.zalletra.voip.abto

import com.carlosefonseca.common.utils.Log
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import org.abtollc.sdk.OnRegistrationListener

internal class RegistrationStates(
    private val manager: SIPManager
) : () -> Observable<SIPManager.SDKRegistrationState> {
    override fun invoke() = Observable.create<SIPManager.SDKRegistrationState> { emitter ->
        manager.log("abto.setRegistrationStateListener(…)")
        // Sent before the listener is set, so a subscriber has a state even if no callback ever
        // arrives.
        emitter.onNext(SIPManager.SDKRegistrationState.RegistrationInit)

        manager.abto.setRegistrationStateListener(object : OnRegistrationListener {
            override fun onRegistered(accId: Long) {
                // The name comes from the current account, not from accId, and is null when no
                // account is found.
                val accountId = manager.abto.currentAccountId
                val account = manager.abto.config.getAccount(accountId)
                // Drop the angle brackets around the account id
                val accountName = account?.acc_id?.replace("<", "")?.replace(">", "")
                Log.r(SIPManager.TAG, "Registration Listener: Registered as '$accountName'")
                emitter.onNext(SIPManager.SDKRegistrationState.Registered(accId, accountName))
            }

            override fun onUnRegistered(accId: Long) {
                Log.r(SIPManager.TAG, "Registration Listener: Unregistered")
                emitter.onNext(SIPManager.SDKRegistrationState.Unregistered(accId))
            }

            override fun onRegistrationFailed(accId: Long, statusCode: Int, statusText: String) {
                Log.r(SIPManager.TAG, "Registration Listener: Registration RegistrationFailed. $statusCode-$statusText")
                emitter.onNext(SIPManager.SDKRegistrationState.RegistrationFailed(accId, statusCode, statusText))
            }
        })

        // Runs once the last subscriber disposes, clearing the listener so the SDK stops calling
        // this emitter.
        emitter.setCancellable {
            manager.log("abto.setRegistrationStateListener(null)")
            manager.abto.setRegistrationStateListener(null)
        }
    }.replayingShare()
}
