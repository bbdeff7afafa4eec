/*
 * Passes a status through only if it is Loaded; any other status becomes null.
 */
package com.zalletra.home.v2

import com.zalletra.app.EntityConfig

object LoadedStatusFilter : (EntityConfig.Status) -> EntityConfig.Status.Loaded? {
    override fun invoke(status: EntityConfig.Status): EntityConfig.Status.Loaded? = status as? EntityConfig.Status.Loaded
}
