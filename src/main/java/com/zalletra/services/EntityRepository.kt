package com.zalletra.services

import bolts.Task
import com.zalletra.app.EntityConfig
import com.zalletra.serializeutils.JSONFileStore

/**
 * The entity of the current configuration: fetched from the server, kept in a file for the next
 * start. EntityConfig hears of each entity loaded or cleared.
 */
object EntityRepository {

    /**
     * One file, overwritten by each entity fetched.
     */
    private val store = JSONFileStore<Entity>("Entity", Entity::class.java)

    @Volatile
    private var entity: Entity? = null

    /**
     * Fetches the entity of the current configuration (fetched first when none is kept, as after a
     * group's member is chosen) and keeps it; fails when the server can't give them.
     */
    @JvmStatic
    val entityV2: Task<Entity>
        get() {
            // Uses the configuration in memory or the file. The server is asked only when there is
            // none.
            val configuration = ConfigurationManager.getConfiguration()?.let { Task.forResult(it) }
                ?: ConfigurationManager.tryFetchConfiguration()
            // When the configuration step fails, the entity is not fetched and the error passes
            // through.
            return configuration.onSuccessTask { API.fetchEntity(it.result.entityId) }.onSuccess { task ->
                task.result.also {
                    // File, then memory, then EntityConfig, so listeners can read the new entity
                    // back.
                    store.write(it)
                    entity = it
                    EntityConfig.entityChanged(it)
                }
            }
        }

    /** The entity from memory or the file; null when none was loaded. */
    @JvmStatic
    fun getEntity(): Entity? = entity ?: store.readMaybe().blockingGet()?.also { entity = it }

    /** The entity when it is in memory already; reads no file. */
    @JvmStatic
    fun tryGetEntity(): Entity? = entity

    /** Forgets the entity (memory and file). */
    @JvmStatic
    fun clear() {
        // EntityConfig is told with null, so it drops its entity as well.
        entity = null
        store.clear()
        EntityConfig.entityChanged(null)
    }
}
