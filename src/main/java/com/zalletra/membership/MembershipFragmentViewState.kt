/*
 * Models the membership screen's states as a sealed hierarchy; each passes a status text to the
 * base, and the singletons print just their class name.
 */
package com.zalletra.membership

import com.zalletra.app.t

sealed class MembershipFragmentViewState(val status: CharSequence? = null) {

    object Authenticating : MembershipFragmentViewState(t("Label_wdaa_loading")) {
        override fun toString(): String = this::class.java.simpleName
    }

    object Completed : MembershipFragmentViewState(t("Label_wdaa_completed")) {
        override fun toString(): String = this::class.java.simpleName
    }

    /**
     * Status is fixed at construction: the label, then the message after two newlines, or just a
     * trailing space if the message is null.
     */
    data class Error(
        val existingData: AuthenticationFieldsData? = null,
        var errorMessage: String?
    ) : MembershipFragmentViewState(
        "${t("ppg_sign_in_failed")} ${if (errorMessage != null) "\n\n$errorMessage" else ""}"
    )

    data class Input(val existingData: AuthenticationFieldsData? = null) :
        MembershipFragmentViewState(t("following_info"))
}
