package com.zalletra.guestassistant

/**
 * Settings of this installation that the guest-assistant calls send: the device's identifier.
 */
class Settings(val deviceId: String?)
