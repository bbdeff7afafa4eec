/*
 * Carries only an entity's numeric id, which must be present.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class EntityDTOSimple(
    @SerializedName("id")
    val id: Long
)
