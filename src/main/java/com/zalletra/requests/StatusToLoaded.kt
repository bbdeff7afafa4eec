/*
 * Returns the status itself when it is Loaded, and null for every other status.
 */
package com.zalletra.requests

import com.zalletra.app.EntityConfig

object StatusToLoaded : Function1<EntityConfig.Status, EntityConfig.Status.Loaded?> {

    override fun invoke(status: EntityConfig.Status): EntityConfig.Status.Loaded? = if (status !is EntityConfig.Status.Loaded) null else status
}
