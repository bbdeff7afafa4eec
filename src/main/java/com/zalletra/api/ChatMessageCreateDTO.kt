/*
 * The body sent to create a chat message: just its non-null text.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ChatMessageCreateDTO(
    @SerializedName("message")
    val message: String
)
