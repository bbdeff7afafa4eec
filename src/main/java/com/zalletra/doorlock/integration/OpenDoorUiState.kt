/*
 * Models the door-opening screen as a fixed set of states, each with a title, status text and raw
 * animation resource id; only Scanning can set the logo flag.
 */
package com.zalletra.doorlock.integration

import androidx.annotation.RawRes
import com.zalletra.app.t

sealed class OpenDoorUiState(
    val title: String? = null,
    val status: CharSequence? = null,
    @RawRes val animation: Int?,
    val seosLogo: Boolean = false
) {
    override fun toString() = "OpenDoorUiState.${this::class.java.simpleName}"

    /**
     * Literal backslash-n sequences in the translated scanning text become real line breaks.
     */
    data class Scanning(val showSeosLogo: Boolean) : OpenDoorUiState(
        seosLogo = showSeosLogo, title = t("open_door"), status = t("doorlock_scanning").replace("\\n", "\n"), animation = animScan
    )

    object Success : OpenDoorUiState(title = t("open_door"), status = t("doorlock_unlocked"), animation = animOpen)
    data class Error(val error: String) : OpenDoorUiState(title = t("open_door"), status = t("doorlock_failed"), animation = animError)
}
