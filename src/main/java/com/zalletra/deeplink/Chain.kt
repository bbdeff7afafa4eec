/*
 * Serializable chain with a name and an optional EntityIdAppId.
 */
package com.zalletra.deeplink

import java.io.Serializable

data class Chain (var name: String, var entity: EntityIdAppId?) : Serializable
