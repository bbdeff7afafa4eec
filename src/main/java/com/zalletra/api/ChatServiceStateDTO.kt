/*
 * A Gson-mapped flag telling whether chat is enabled; it may be null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ChatServiceStateDTO(
    @SerializedName("enabled")
    val enabled: Boolean?
)
