/*
 * Models the fixed set of call features a voip engine can offer, each carrying a label code that
 * callers may override.
 */
package com.zalletra.voip.common

sealed class VoipFeature(val labelCode: String) {
    class ZalleTraPhone(labelCode: String = "ZALLETRA PHONE") : VoipFeature(labelCode)
    class Internal(labelCode: String = AppTranslationKeys.PHONE_INTERNAL_CALLS) : VoipFeature(labelCode)
    class External(labelCode: String = AppTranslationKeys.PHONE) : VoipFeature(labelCode)
}
