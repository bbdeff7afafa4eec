package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * The guest's bill to fetch: the fields of InStay_GetBill's query, in a body.
 */
data class GetGuestBillDTO(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("guestAccountId")
    val guestAccountId: String? = null,
    @SerializedName("reservationId")
    val reservationId: String? = null,
    @SerializedName("room")
    val room: String? = null,
    @SerializedName("entityId")
    val entityId: Long? = null,
    @SerializedName("entitySystemIntegrationId")
    val entitySystemIntegrationId: Int? = null
)
