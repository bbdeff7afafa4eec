/*
 * Serializable pair of a nullable entity id and a nullable application id.
 */
package com.zalletra.deeplink

import java.io.Serializable

data class EntityIdAppId(
        var id: Int?,
        var applicationId: Int?
) : Serializable
