/*
 * A Gson-mapped conversation: its identifier and its messages, both possibly null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ChatConversationFullDTO(
    @SerializedName("identifier")
    val identifier: String?,
    @SerializedName("messages")
    val messages: List<ChatMessageDTO>?
)
