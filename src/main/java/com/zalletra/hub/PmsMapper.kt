package com.zalletra.hub

import java.io.Serializable

/**
 * The PMS booking a hub stay maps to.
 */
data class PmsMapper(
    var booking: String? = null
) : Serializable
