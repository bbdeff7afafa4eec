package com.zalletra.services

import bolts.Task
import bolts.TaskCompletionSource
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsRepository
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore
import java.util.concurrent.TimeUnit

/**
 * Brings the app's data up to date: the entity, its app settings (until EntityConfig is Loaded)
 * and, for a full sync, the contents. Progress goes to the given function, from 0 to 100.
 */
object Sync : KoinComponent {
    private val TAG = Sync::class.java.simpleName

    /** Longest wait for the entity's settings to load. */
    private const val SETTINGS_TIMEOUT_SECONDS = 30L

    /**
     * Full sync: the entity fetched again, its settings, then the contents of every app section
     * ([downloadAll] fetches the ones kept already too).
     */
    @JvmStatic
    fun syncV2(downloadAll: Boolean, progress: (Int) -> Unit): Task<Void> {
        // Progress steps are 0, 30 after the entity, 60 after the settings and 100 at the end.
        progress(0)
        return fetchEntity().onSuccessTask {
            progress(30)
            loadSettings()
        }.onSuccessTask {
            progress(60)
            // Every app section is synced. With downloadAll false, sections kept already are not
            // fetched again.
            RouteCore.getCore().syncRoutes(Route.AppSectionCode.values().toList(), downloadAll)
        }.onSuccess {
            progress(100)
            null
        }
    }

    /**
     * Quick sync: the entity kept already (fetched when there is none) and its settings; no
     * contents.
     */
    @JvmStatic
    fun quickSyncB2B(progress: (Int) -> Unit): Task<Void> {
        progress(0)
        // Any kept entity is used, so a quick sync never refreshes an entity it already has.
        val entity: Task<*> = EntityRepository.getEntity()?.let { Task.forResult(it) } ?: fetchEntity()
        return entity.onSuccessTask {
            progress(50)
            loadSettings()
        }.onSuccess {
            progress(100)
            null
        }
    }

    /** The entity from the server; the one kept earlier when the server can't give it. */
    private fun fetchEntity(): Task<Entity> = EntityRepository.entityV2.continueWithTask { task ->
        val kept = if (task.isFaulted) EntityRepository.getEntity() else null
        // A fetch error is swallowed only when a kept entity exists. Otherwise the task fails as
        // before.
        if (kept != null) {
            Log.w(TAG, "Using the entity kept earlier", task.error)
            Task.forResult(kept)
        } else task
    }

    /** Asks for the entity's settings and waits until EntityConfig is Loaded. */
    private fun loadSettings(): Task<Void> {
        // Refresh is requested before the status is watched.
        get<EntitySettingsRepository>().refresh()
        val source = TaskCompletionSource<Void>()
        // The first Loaded status completes the task. Other statuses are skipped until it comes.
        EntityConfig.status
            .filter { it is EntityConfig.Status.Loaded }
            .firstOrError()
            .ignoreElement()
            .timeout(SETTINGS_TIMEOUT_SECONDS, TimeUnit.SECONDS, Schedulers.computation(),
                Completable.error(IllegalStateException("The entity's settings did not load")))
            .subscribe({ source.setResult(null) }, { source.setError(it as? Exception ?: RuntimeException(it)) })
        return source.task
    }
}
