/*
 * A chat message as Gson maps it, with its conversation's identifier; all four fields may be null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ChatMessageFullDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("conversationIdentifier")
    val conversationIdentifier: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("createdOn")
    val createdOn: String?
)
