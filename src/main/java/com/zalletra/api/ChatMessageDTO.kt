/*
 * A Gson-mapped chat message: its id, text and creation time as text, each possibly null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ChatMessageDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("createdOn")
    val createdOn: String?
)
