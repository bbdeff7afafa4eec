/*
 * Refers to a chat user by its non-null id alone, mapped by Gson.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ChatUserDTOSimple(
    @SerializedName("id")
    val id: Long
)
