package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * The currency the entity bills in.
 */
data class EntityCurrency(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("symbol")
    val symbol: String?
)
