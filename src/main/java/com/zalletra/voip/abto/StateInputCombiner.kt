package com.zalletra.voip.abto

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.voip.common.VoipConfig
import io.reactivex.functions.Function7
import org.abtollc.sdk.OnInitializeListener

/**
 * Turns the latest value of each state machine input into the SIP state; an input that has not
 * reported yet (an empty Optional) counts as not ready.
 */
internal class StateInputCombiner(private val machine: EnabledStateMachine) : Function7<
        Boolean, VoipConfig, Optional<Pair<OnInitializeListener.InitializeState, String>>, Optional<Boolean>,
        Optional<Boolean>, Optional<Boolean>, Optional<SIPManager.SDKRegistrationState>, SIPManager.SIPSMInput> {
    /**
     * Keep this argument order matching newSIPSMInput, which takes initDone before initResult,
     * unlike the order the streams arrive in. Every Optional is unwrapped with value before the
     * call.
     */
    override fun apply(
        userChoice: Boolean,
        config: VoipConfig,
        initResult: Optional<Pair<OnInitializeListener.InitializeState, String>>,
        initDone: Optional<Boolean>,
        net: Optional<Boolean>,
        wifi: Optional<Boolean>,
        registration: Optional<SIPManager.SDKRegistrationState>
    ) = machine.manager.newSIPSMInput(userChoice, config, initDone.value, initResult.value, net.value, wifi.value, registration.value)
}
