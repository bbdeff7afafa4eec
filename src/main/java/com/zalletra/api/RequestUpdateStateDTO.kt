/*
 * The body that sets a request's state, given as a required string.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class RequestUpdateStateDTO(
    @SerializedName("state")
    val state: String
)
