package com.zalletra.voip

/**
 * Whether the guest can use the phone: Ready once checked in with filled VoIP settings, NotSetup
 * when checked in without them, NoCheckin before check-in, Disabled when the entity has no PBX.
 */
sealed class VoipStatus {
    /**
     * Prints the object's name, such as "Ready".
     */
    override fun toString(): String = this::class.java.simpleName

    object Disabled : VoipStatus()
    object CheckingStatus : VoipStatus()
    object NoCheckin : VoipStatus()
    object NotSetup : VoipStatus()
    object Ready : VoipStatus()
}
