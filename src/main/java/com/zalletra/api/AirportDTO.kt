/*
 * A Gson-mapped airport with its id, IATA code and name, each possibly null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class AirportDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("iata")
    val iata: String?,
    @SerializedName("name")
    val name: String?
)
