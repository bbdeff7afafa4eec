package com.zalletra.checkinpestana.pestana

import java.io.Serializable

/**
 * A guest of a Pestana reservation; a guest with no first or last name is a new, empty slot.
 */
data class Guest(
    var firstname: String? = null,
    var lastname: String? = null
) : Serializable
