package com.zalletra.guestassistant

import com.zalletra.guestassistant.user.User

/**
 * What drives ChatRegistrationStateMachine: the user and the server's reachability, or a message
 * the guest typed (with the user and reachability of that moment).
 */
sealed class Inputs {
    /**
     * The second value of the Pair in userOrNetworkChangeInput.
     */
    data class UserOrNetworkChange(val user: User, val serverReachable: Boolean) : Inputs()

    data class UserMessage(val message: String, val user: User, val serverReachable: Boolean) : Inputs()
}

/**
 * What the state machine asks for: registering the user, or sending a message as the user.
 */
sealed class Output {
    data class Register(val user: User) : Output()

    data class SendMessage(val message: String, val user: User) : Output()
}

/**
 * output is null when there is nothing to do.
 */
data class StateAndOutput(val state: ChatUserRegistration.State, val output: Output? = null)

/**
 * first is the user and second is whether the server can be reached.
 */
fun userOrNetworkChangeInput(userAndNetwork: Pair<User, Boolean>): Inputs =
        Inputs.UserOrNetworkChange(userAndNetwork.first, userAndNetwork.second)

fun userMessageInput(message: String, userAndNetwork: Pair<User, Boolean>): Inputs =
        Inputs.UserMessage(message, userAndNetwork.first, userAndNetwork.second)

/**
 * Offline while the server can't be reached; with the server, Chatting as a registered user, or
 * else Registering (asking once for the registration). A message is sent only while Chatting, and
 * otherwise dropped.
 */
fun reduceToStateAndOutput(previous: StateAndOutput, input: Inputs): StateAndOutput = when (input) {
    is Inputs.UserOrNetworkChange -> when {
        // An unreachable server wins, even over a registered user.
        !input.serverReachable -> StateAndOutput(ChatUserRegistration.State.Offline)
        input.user.isUser -> StateAndOutput(ChatUserRegistration.State.Chatting(input.user))
        // Already registering, so no second Register is asked for. Coming back from Offline asks
        // again.
        previous.state == ChatUserRegistration.State.Registering -> StateAndOutput(ChatUserRegistration.State.Registering)
        else -> StateAndOutput(ChatUserRegistration.State.Registering, Output.Register(input.user))
    }
    is Inputs.UserMessage ->
        if (previous.state.allowInput) StateAndOutput(previous.state, Output.SendMessage(input.message, input.user))
        else StateAndOutput(previous.state)
}
