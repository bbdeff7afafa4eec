package com.zalletra.api

import com.google.gson.annotations.SerializedName
import io.swagger.client.model.VoiceExtensionDTO

/**
 * Data transfer object for chat user history record from the server.
 */
@Suppress("unused")
data class ChatUserHistoryRecordDTO(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("chatUser")
    val chatUser: ChatUserDTO? = null,
    @SerializedName("hospitality")
    val hospitality: EntityDTO? = null,
    @SerializedName("application")
    val application: ApplicationDTO? = null,
    @SerializedName("platform")
    val platform: String? = null,
    @SerializedName("mobileOS")
    val mobileOS: String? = null,
    @SerializedName("coordinates")
    val coordinates: GeoPointDTO? = null,
    @SerializedName("checkInDate")
    val checkInDate: String? = null,
    @SerializedName("checkOutDate")
    val checkOutDate: String? = null,
    @SerializedName("room")
    val room: String? = null,
    @SerializedName("reservationNumber")
    val reservationNumber: String? = null,
    @SerializedName("appVersion")
    val appVersion: String? = null,
    @SerializedName("deviceIdentifier")
    val deviceIdentifier: String? = null,
    @SerializedName("voiceConfiguration")
    val voiceConfiguration: VoiceConfigurationDTO? = null,
    @SerializedName("voiceExtension")
    val voiceExtension: VoiceExtensionDTO? = null,
)
