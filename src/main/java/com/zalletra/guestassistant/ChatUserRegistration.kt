/*
 * Defines the chat registration states, each fixing whether input is allowed. Marker interfaces
 * group the states that count as online or registering.
 */
package com.zalletra.guestassistant

class ChatUserRegistration {
    sealed class State(val allowInput: Boolean) {

        interface Online

        interface Registration : Online

        object Offline : ChatUserRegistration.State(false)

        object Registering : ChatUserRegistration.State(false), Registration

        class Chatting(val user: Any) : ChatUserRegistration.State(true), Online

        override fun toString(): String {
            return this.javaClass.simpleName
        }
    }

}
