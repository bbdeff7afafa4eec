package com.zalletra.voip.abto

import com.zalletra.voip.common.CallState
import com.zalletra.voip.common.VoipConfig
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

/**
 * Pushes the call state that names why SIP can't register yet, checking the user's choice, then the
 * network, then the required Wi-Fi; while the SDK is still starting the state is Registration.
 */
internal fun notReadyCauseCallable(manager: SIPManager, state: SIPManager.SIPSMInput.NotReady) = Callable<CompletableSource> {
    val inputs = state.inputs
    val config = inputs.config
    // The first failing input wins. Null inputs are not treated as false.
    when {
        inputs.userChoice == false -> manager.pushState(CallState.DisabledByUser(manager))
        inputs.net == false -> manager.pushState(CallState.IdleNoInternet(manager))
        inputs.wifi == false -> manager.pushState(CallState.WiFiRequired(manager))
        // When no branch matches, no state is pushed and the call just completes.
        config is VoipConfig.Enabled -> manager.pushState(CallState.Registration(manager, config))
    }
    Completable.complete()
}
