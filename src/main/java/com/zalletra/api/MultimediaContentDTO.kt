package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * An image or other media file of the server, by its URL.
 */
data class MultimediaContentDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("url")
    val url: String?
)
