/*
 * Gives implementers one shared accessor for their VoipInterface instance.
 */
package com.zalletra.voip.common

interface HasSDK {
    val sdk: VoipInterface
}
