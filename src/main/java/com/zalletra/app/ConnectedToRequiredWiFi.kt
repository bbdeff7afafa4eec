package com.zalletra.app

/**
 * Whether the device is on one of the Wi-Fi networks a feature requires.
 */
enum class ConnectedToRequiredWiFi {
    Connected,
    /**
     * Only this value fails hasRequirementsOf; Unknown is given the benefit of the doubt.
     */
    NotConnected,

    /** The network name can't be read (e.g. location is off), so the requirement may be met. */
    Unknown;

    /**
     * True unless the device is known to be off the required networks.
     */
    fun hasRequirementsOf(): Boolean = this != NotConnected
}
