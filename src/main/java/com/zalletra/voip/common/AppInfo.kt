/*
 * Holds optional entity details, logo URL, colors and coordinates; every field defaults to null.
 */
package com.zalletra.voip.common

data class AppInfo(
        val entityName: String? = null,
        val logoUrl: String? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        val colors: AppColors? = null,
        val entityId: Int? = null
)
