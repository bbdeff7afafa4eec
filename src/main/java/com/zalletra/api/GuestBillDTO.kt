/*
 * A guest bill's id, total and currency, each of which may be absent.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class GuestBillDTO(
    @SerializedName("id")
    val id: String?,
    @SerializedName("total")
    val total: Double?,
    @SerializedName("currency")
    val currency: String?
)
