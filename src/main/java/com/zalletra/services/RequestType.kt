package com.zalletra.services

import java.io.Serializable

/**
 * A kind of request the guest can make (housekeeping, room service …), with its icon and image
 * URLs.
 */
data class RequestType(
    val id: Int,
    val name: String,
    val icon: String?,
    val image: String?
) : Serializable
