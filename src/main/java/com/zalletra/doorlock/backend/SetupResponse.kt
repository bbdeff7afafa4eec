/*
 * Holds a backend setup reply with its error fields, and exposes the invitation id trimmed, or
 * null when it is blank.
 */
package com.zalletra.doorlock.backend

data class SetupResponse(
    val id: Long? = null,
    val tentant: String? = null,
    val device_id: String? = null,
    val room_number: String? = null,
    val last_modified: String? = null,
    override val state: String? = null,
    private val invitation_id: String? = null,
    override val error: String? = null,
    override val error_msg: String? = null
) : BackendApiHasError {

    /**
     * Transient keeps the lazy holder out of serialization, and an invitation_id of only spaces
     * yields null.
     */
    @delegate:Transient
    val invitationId: String? by lazy {
        invitation_id?.trim()?.takeIf { it.isNotEmpty() }
    }

}
