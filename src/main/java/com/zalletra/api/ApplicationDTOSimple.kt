/*
 * Refers to an application by its id alone, mapped by Gson.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class ApplicationDTOSimple(
    @SerializedName("id")
    val id: Long
)
