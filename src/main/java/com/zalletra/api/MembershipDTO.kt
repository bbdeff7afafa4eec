/*
 * Gson-mapped membership settings: an on/off flag plus three strings for the button icon,
 * authentication URL and status-bar logo URL.
 */
package com.zalletra.api

import com.google.gson.annotations.SerializedName

data class MembershipDTO(
	@SerializedName("enabled") val enabled: Boolean,
	@SerializedName("buttonIcon") val buttonIcon: String,
	@SerializedName("authenticationUrl") val authenticationUrl: String,
	@SerializedName("statusBarLogoUrl") val statusBarLogoUrl: String)
