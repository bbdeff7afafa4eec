package com.zalletra.voip.ui

import com.carlosefonseca.common.CFApp
import com.zalletra.common.objects.AppStorage
import io.reactivex.functions.Action

/**
 * Stores the user's VoIP on/off choice for the current entity, where VoipHelper reads it back.
 */
internal fun userVoipChoiceAction(isOn: Boolean) = Action {
    // Keyed by the entity ID and saved in the same action, right after being set.
    AppStorage.getInstance(CFApp.storedContext).apply {
        set("userVoipChoice", isOn, PhoneKeypadFragment.entityID)
        save()
    }
}
