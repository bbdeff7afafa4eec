/*
 * Gson-mapped voice settings: a flag that turns PBX on or off, plus four PBX strings, each read
 * from its own JSON key.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class VoiceConfigurationDTO(
	@SerializedName("enablePBX") val enablePBX: Boolean,
	@SerializedName("ipPBX") val ipPBX: String,
	@SerializedName("receptionPBX") val receptionPBX: String,
	@SerializedName("wifiPBX") val wifiPBX: String,
	@SerializedName("countryCodesPBX") val countryCodesPBX: String)
