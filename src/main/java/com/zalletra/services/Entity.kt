package com.zalletra.services

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The entity (hotel or group) of the app, as the server describes it.
 */
data class Entity(
    val id: Long,
    val name: String?,
    val type: EntityType?,
    val logoBC: String?,
    /** Label of the "change member" action of a group member, untranslated. */
    val memberChangeLabel: String?,
    val brand: String?,
    val showWeather: Boolean?,
    @SerializedName("entityRequests") private val requests: List<EntityRequest>?,
    @SerializedName("entityMembers") private val members: List<Member>?
) : Serializable {

    /** The members of a group; empty for other entities. */
    val entityMembers: List<Member> get() = members.orEmpty()

    /**
     * Empty, never null, when the server sends no requests.
     */
    fun getEntityRequests(): List<EntityRequest> = requests.orEmpty()

    /**
     * A missing showWeather counts as false.
     */
    fun canShowMeteo(): Boolean = showWeather == true

    /**
     * A null, empty or whitespace-only brand counts as none.
     */
    fun hasBrand(): Boolean = !brand.isNullOrBlank()

    /**
     * A member of a group: its app (configuration) and entity.
     */
    data class Member(
        val appId: Int,
        val entityId: Long,
        val entityName: String?,
        val city: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null
    ) : Serializable
}
