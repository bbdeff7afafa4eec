/*
 * Holds app configuration decoded from JSON by Gson, with each property bound to the key in its
 * SerializedName, so Kotlin names can differ from the wire: billItemHasTime reads
 * "showTimeOnGuestBill" and membership reads "membershipConfiguration". Every property is
 * nullable, so callers must handle a missing key as null.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover all seventeen properties; copy is shallow, so
 * the airports list and nested objects are shared.
 */
data class AppConfigurationDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("layout")
    val layout: String?,
    @SerializedName("logo")
    val logo: MultimediaContentDTO?,
    @SerializedName("additionalConfigs")
    val additionalConfigs: String?,
    @SerializedName("airports")
    val airports: List<AirportDTO>?,
    @SerializedName("timezone")
    val timezone: String?,
    @SerializedName("backendNonius")
    val backendNonius: String?,
    @SerializedName("hasTv")
    val hasTv: Boolean?,
    @SerializedName("noniusTenant")
    val noniusTenant: String?,
    @SerializedName("hasDoorLock")
    val hasDoorLock: Boolean?,
    @SerializedName("useLocationAirport")
    val useLocationAirport: Boolean?,
    @SerializedName("overrideGroupSettings")
    val overrideGroupSettings: Boolean?,
    @SerializedName("currency")
    val currency: EntityCurrency?,
    @SerializedName("hasExpressCheckout")
    val hasExpressCheckout: Boolean?,
    @SerializedName("showTimeOnGuestBill")
    val billItemHasTime: Boolean?,
    @SerializedName("voiceConfiguration")
    val voiceConfiguration: VoiceConfigurationDTO?,
    @SerializedName("membershipConfiguration")
    val membership: MembershipDTO?
)
