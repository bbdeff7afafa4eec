/*
 * Serializable tenant that ties an id and name to its chain and entity.
 */
package com.zalletra.deeplink

import java.io.Serializable

data class Tenant (
        var id: String,
        var name: String,
        var chain: Chain,
        var entity: EntityIdAppId
) : Serializable
