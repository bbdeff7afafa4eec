package com.zalletra.app

import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The entity the app is set up for, as a selection ([entity]), and the state of its
 * configuration ([status]): Loaded once the entity, the app configuration and the entity's app
 * settings are all known.
 *
 * The entity repository reports the selected entity with [entityChanged] (the entity kept from
 * the last run is the first one); the settings repository reports the settings with
 * [settingsChanged].
 */
object EntityConfig {
    val TAG: String = EntityConfig::class.java.simpleName

    sealed class Status {
        /** No entity is chosen, or it has no app settings. */
        object NotConfigured : Status() {
            override fun toString() = "Status.NotConfigured"
        }

        /** Waiting for the entity's settings. */
        object Loading : Status() {
            override fun toString() = "Status.Loading"
        }

        /**
         * appId falls back to 0 when the settings carry none.
         */
        data class Loaded(
            val entity: com.zalletra.services.Entity,
            val config: Configuration,
            val settings: EntitySettingsStatus.EntitySettings,
            val assignment: String?,
            val appId: Long
        ) : Status()
    }

    private var selected: Entity? = null
    private var settings: EntitySettingsStatus? = null

    /** Starts with the entity kept from the last run, if any. */
    private val entitySubject: BehaviorSubject<Entity> by lazy {
        BehaviorSubject.create<Entity>().also { subject ->
            EntityRepository.getEntity()?.let { kept ->
                synchronized(this) {
                    // Locks the same monitor as the @Synchronized methods, so an entity already
                    // chosen by entityChanged is not overwritten by the kept one.
                    if (selected == null) {
                        selected = Entity.Selected(kept)
                        subject.onNext(selected!!)
                    }
                }
            }
        }
    }
    /**
     * Loading until the first publish; seeding the kept entity above does not publish a status.
     */
    private val statusSubject = BehaviorSubject.createDefault<Status>(Status.Loading)

    /** The selected entity; replays the current one. */
    val entity: Observable<Entity> get() = entitySubject

    /** The configuration state; replays the current one (Loading until something is known). */
    val status: Observable<Status> get() = statusSubject.distinctUntilChanged()

    /** Id of the selected entity, or null when none is. */
    val entityId: Long?
        get() = (entitySubject.value as? Entity.Selected)?.entity?.id

    /**
     * The current status when it is a [T], else null.
     */
    inline fun <reified T : Status> getBlockingGet(): T? = status.blockingFirst() as? T

    /**
     * The entity repository chose [entity] (null: none). A different entity drops the settings of
     * the previous one until its own arrive.
     */
    @Synchronized
    fun entityChanged(entity: com.zalletra.services.Entity?) {
        val new = if (entity == null) Entity.None else Entity.Selected(entity)
        // The same choice again: nothing is emitted and the settings are kept.
        if (new == selected) return
        // Settings survive only when the id matches, e.g. the same entity with updated fields.
        if ((selected as? Entity.Selected)?.entity?.id != entity?.id) settings = null
        selected = new
        // The entity is emitted before the status is recomputed.
        entitySubject.onNext(new)
        publish()
    }

    /**
     * New settings for the selected entity (NotLoaded when it has none).
     */
    @Synchronized
    fun settingsChanged(settings: EntitySettingsStatus) {
        this.settings = settings
        publish()
    }

    /**
     * The configuration changed (e.g. after a sync): Loaded is built again with it.
     */
    @Synchronized
    fun configurationChanged() = publish()

    private fun publish() {
        // The configuration is read fresh on every publish, so a sync must call
        // configurationChanged to show.
        statusSubject.onNext(compute(selected, settings, ConfigurationManager.getConfiguration()))
    }

    internal fun compute(entity: Entity?, settings: EntitySettingsStatus?, configuration: Configuration?): Status =
        when {
            // Order matters: NotLoaded settings give NotConfigured even without a configuration.
            entity == null -> Status.Loading
            entity is Entity.None -> Status.NotConfigured
            settings is EntitySettingsStatus.NotLoaded -> Status.NotConfigured
            // Settings of another type, or no configuration yet, keep it Loading.
            settings !is EntitySettingsStatus.EntitySettings || configuration == null -> Status.Loading
            else -> Status.Loaded(
                entity = (entity as Entity.Selected).entity,
                config = configuration,
                settings = settings,
                assignment = settings.key("assignment"),
                appId = settings.appId ?: 0L
            )
        }
}

/**
 * The entity chosen for the app.
 */
sealed class Entity {
    data class Selected(val entity: com.zalletra.services.Entity) : Entity()

    object None : Entity() {
        override fun toString() = "Entity.None"
    }
}
