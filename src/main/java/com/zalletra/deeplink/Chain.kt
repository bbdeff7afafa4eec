package com.zalletra.deeplink

/**
 * The entity may be null, unlike Tenant's own entity.
 */
data class Chain (var name: String, var entity: EntityIdAppId?)
