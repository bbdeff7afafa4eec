/*
 * Holds one update of an event notification, with every field nullable and defaulting to null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Used as the element type of EventNotificationDTO.updateList.
 */
data class EventNotificationUpdateDTO(

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("type")
    val type: String? = null
)
