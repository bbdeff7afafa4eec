package com.zalletra.services

import java.io.Serializable

/**
 * A request offered by the entity; [requestType] is null when the type is no longer available.
 */
data class EntityRequest(
    val id: Int,
    val requestType: RequestType?
) : Serializable
