package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * A stay as sent to update it: objects by id only, dates as ISO text.
 */
data class ChatUserHistoryRecordDTOSimple(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("chatUser")
    val chatUser: ChatUserDTOSimple,
    @SerializedName("hospitality")
    val hospitality: EntityDTOSimple,
    @SerializedName("application")
    val application: ApplicationDTOSimple,
    @SerializedName("checkInDate")
    val checkInDate: String?,
    @SerializedName("checkOutDate")
    val checkOutDate: String?,
    @SerializedName("room")
    val room: String,
    @SerializedName("reservationNumber")
    val reserv: String?,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("deviceIdentifier")
    val deviceIdentifier: String
)
