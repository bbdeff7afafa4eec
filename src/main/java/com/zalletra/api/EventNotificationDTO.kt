package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * EventNotificationDTO represents an event notification object
 */
data class EventNotificationDTO(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("expiredAt")
    val expireAt: String? = null,

    @SerializedName("payload")
    val payload: String? = null,

    @SerializedName("processed")
    val processed: Boolean? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("updateList")
    val updateList: List<EventNotificationUpdateDTO>? = null,

    @SerializedName("userId")
    val userId: Int? = null
)
