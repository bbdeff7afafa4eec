/*
 * Models a backend key record with every field defaulting to null, and derives a parsed state and
 * a validity check that combines the inherited error flag, the state and the stay dates against
 * the current clock.
 */
package com.zalletra.doorlock.backend

import org.threeten.bp.OffsetDateTime

data class KeyResponse(val id: Long? = null,
                       val tenant: String? = null,
                       val device_id: String? = null,
                       val room_number: String? = null,
                       val arrival_date: OffsetDateTime? = null,
                       val departure_date: OffsetDateTime? = null,
                       override val state: String? = null,
                       private val credential_id: String? = null,
                       override val error: String? = null,
                       override val error_msg: String? = null
): BackendApiHasError {
    // Trimmed credential id, or null when missing or blank
    @delegate:Transient
    val credentialId by lazy { credential_id?.trim()?.takeIf { it.isNotEmpty() }}
    fun getKeyState(): KeyState? {
        // valueOf is case-sensitive and throws on any string that matches no constant.
        return state?.let { KeyState.valueOf(it) }
    }

    val keyIsValid: Boolean
        get() {
            if (hasError) return false

            // A denied, deleted or null state fails here.
            if (getKeyState() != KeyState.created && getKeyState() != KeyState.accepted) return false

            val now = OffsetDateTime.now()
            // A null date counts as open, and both bounds are exclusive, so an arrival exactly now
            // fails.
            if (arrival_date?.isBefore(now) != false && departure_date?.isAfter(now) != false) return true

            return false
        }

    enum class KeyState {
        created,
        accepted,
        denied,
        deleted
    }
}
