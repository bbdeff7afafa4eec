/*
 * Models the setup screen as a set of states that share one title and differ only in their status
 * text, built from t() lookups. The four fixed states are objects, so their text is computed once,
 * on first use. Error builds its text for each instance. Before HTML parsing, newlines become
 * <br/> so they survive. If parsing returns null, the plain message is kept.
 */
package com.zalletra.doorlock.integration

import androidx.core.text.parseAsHtml
import com.zalletra.app.AppObservables
import com.zalletra.app.t

sealed class SetupUiState(
    val title: String? = null,
    val status: CharSequence? = null
) {
    object CheckedInIntro : SetupUiState(title = t("get_room_key"), status = "${t("open_room_door")}.\n\n${t("tap_enable")}!") {
        /**
         * Gives a qualified name such as SetupUiState.CheckedInIntro rather than the bare object
         * name.
         */
        override fun toString() = SetupUiState::class.java.simpleName + "." + this::class.java.simpleName
    }

    object NoCheckInIntro : SetupUiState(title = t("get_room_key"), status = "${t("open_room_door")}.\n\n${t("confirm_reservation_number")}.") {
        override fun toString() = SetupUiState::class.java.simpleName + "." + this::class.java.simpleName
    }

    object SettingUp : SetupUiState(title = t("get_room_key"), status = "${t("setting_up_device")}...") {
        override fun toString() = SetupUiState::class.java.simpleName + "." + this::class.java.simpleName
    }

    object Success : SetupUiState(title = t("get_room_key"), status = "${t("setup_complete")}!\n\n${t("open_your_door")}.") {
        override fun toString() = SetupUiState::class.java.simpleName + "." + this::class.java.simpleName
    }

    // In demo mode the raw error text is shown in small grey print below the message.
    data class Error(val error: String) : SetupUiState(title = t("get_room_key"), status = t("Label_wdaa_error_occurred_try_later").let { msg ->
        if (AppObservables.isDemo() && error.trim().isNotEmpty())
            (msg.replace("\n", "<br/>") + "<br/><br/><small><font color='grey'>$error</font></small>").parseAsHtml() ?: msg
        else msg
    })
}
