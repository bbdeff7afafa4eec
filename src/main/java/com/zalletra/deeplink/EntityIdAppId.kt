package com.zalletra.deeplink

/**
 * Both ids are nullable, so callers must handle missing values.
 */
data class EntityIdAppId(
        var id: Int?,
        var applicationId: Int?
)
