/*
 * A Gson-mapped chat user: its id and name, each possibly null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ChatUserDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
