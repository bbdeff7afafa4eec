/*
 * Keeps only loaded entity statuses: it returns the status cast to Loaded, or null for any other
 * status.
 */
package com.zalletra.doorlock.integration

import com.zalletra.app.EntityConfig

object LoadedStatusMapper :(EntityConfig.Status) -> EntityConfig.Status.Loaded? {
    override fun invoke(status: EntityConfig.Status): EntityConfig.Status.Loaded? =
            status as? EntityConfig.Status.Loaded
}
