/*
 * Runs the splash screen's startup: it checks server access, loads or fetches the configuration,
 * branches on the entity type, syncs content and opens the home screen through the activity.
 * startSync uses an atomic flag to block overlapping runs. The first initApp call always goes
 * through syncConfiguration, which comes back into initApp through gotConfigurationV2, so the
 * second pass takes the entity-type branch. Continuations run on the UI thread executor, and
 * faults reach activity.handleTaskError. The companion object decides from the cached EntityConfig
 * status whether the sync can be skipped.
 */
package com.zalletra.app

import android.annotation.SuppressLint
import bolts.Continuation
import bolts.Task
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.NetworkingUtils
import com.zalletra.common.Registry
import com.zalletra.common.objects.AppStorage
import com.zalletra.guest.GuestHelper
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.services.EntityType
import com.zalletra.services.Sync
import com.zalletra.toVoidTask
import com.zalletra.util.NetworkUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore
import pt.beware.common.Localization

class SplashSync(
    val activity: SplashScreen,
    val shouldDeleteData: Boolean,
    private val downloadAll: Boolean,
    private val isSimpleSync: Boolean,
) : KoinComponent {

    /**
     * Set by compareAndSet in startSync and cleared in the final continuation, which runs whether
     * the chain succeeded or failed, so a failed sync can be started again.
     */
    private var isSyncing = AtomicBoolean()

    /**
     * Makes the first initApp call fetch configuration even when one is cached. It is cleared
     * before that fetch so the re-entry uses the branch, and nothing sets it back to true on this
     * instance.
     */
    private var firstTime = true

    internal fun startSync() {
        // A second call while a run is active finds the flag already true and returns without
        // starting another chain.
        if (!isSyncing.compareAndSet(false, true)) {
            Log.d(TAG, "startSync: Already syncing...")
            return
        }
        Log.d(TAG, EntityConfig.entityId.toString())
        Log.d(TAG, "startSync")
        // continueWithTask runs initApp whatever the reachability task produced, so an unreachable
        // server does not stop the chain here.
        val task = NetworkUtils.serverAccessible().continueWithTask(Continuation { initApp() },
                Task.UI_THREAD_EXECUTOR)
        // Runs after the whole chain, success or fault, and passes the finished task to the
        // activity before releasing the flag.
        task.continueWith(Continuation<Void, Unit> {
            activity.handleTaskError(it)
            Log.d(TAG, "startSync: sync = false")
            isSyncing.set(false)
        }, Task.UI_THREAD_EXECUTOR)
    }

    @SuppressLint("CheckResult")
    fun initApp(): Task<Void> {
        val configuration = ConfigurationManager.getConfiguration()
        Log.d(TAG, "initApp Configuration: ${configuration?.toString()}")
        // For example, on the first call with a cached configuration firstTime is still true, so
        // the code goes to the else branch and fetches again.
        if (configuration != null && !firstTime) {
            activity.updateUiFromConfigurationAnimated()
            val entityType = configuration.entityType
            Log.d(TAG, "config.entityType=${configuration.entityType}")
            // The deeplink is set. Load it.
            when {
                // Deeplink path: the deeplink is read and then nulled so a later pass does not
                // handle it again. The callback fires on the first Loaded status.
                DeeplinkHandler.loadFromDeeplink != null && entityType == EntityType.GROUP -> {
                    val deeplink = DeeplinkHandler.loadFromDeeplink!!
                    DeeplinkHandler.loadFromDeeplink = null

                    Log.d(DeeplinkHandler.TAG, "Loading from the following Deeplink: $deeplink")
                    EntityRepository.entityV2
                    get<EntitySettingsRepository>().refresh()

                    return EntityConfig.status
                        .mapNotNull { it as? EntityConfig.Status.Loaded }.firstOrError().doOnSuccess {
                            val entity = EntityRepository.getEntity()
                            if (entity != null) {
                                val storage = AppStorage.getInstance(CFApp.getStoredContext())
                                // If the stored entity id is missing or not an integer, the
                                // callback ends quietly. The key is removed only after it parses.
                                val entityId = storage.getAsString("deeplinkChosenEntity") ?: return@doOnSuccess
                                val id = entityId.toIntOrNull() ?: return@doOnSuccess
                                storage.removeAndSave("deeplinkChosenEntity")
                                // Members are matched by appId, and with no match nothing else
                                // happens in this callback.
                                val member = entity.entityMembers.firstOrNull { it.appId == id }
                                if (member != null) {
                                    BaseApp.setNewMember(member)
                                    loadEntitySyncContentsAndOpenHomeScreen()
                                }
                            }
                        }.toVoidTask()
                }
                // Without a deeplink, the code waits for Loaded on the main thread. If no member
                // has been chosen, it clears the last sync time and opens the member chooser
                // instead of syncing.
                DeeplinkHandler.loadFromDeeplink == null && entityType == EntityType.GROUP -> {
                    EntityRepository.entityV2
                    get<EntitySettingsRepository>().refresh()
                    return EntityConfig.status
                        .mapNotNull { it as? EntityConfig.Status.Loaded }.firstOrError().observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
                            if (Registry.hasChosenMember) syncContentsAndOpenHomeScreen()
                            else {
                                Registry.lastSuccessfulSync = null
                                pickLanguage()
                                activity.openChooseGroupMemberB2B()
                            }
                        }.toVoidTask()
                }
                // ENTITY and GROUP_MEMBER take the same load-and-sync path.
                entityType == EntityType.ENTITY -> {
                    Log.d(TAG, "ITS ENTITY")
                    return loadEntitySyncContentsAndOpenHomeScreen()
                }
                entityType == EntityType.GROUP_MEMBER -> {
                    Log.d(TAG, "ITS GROUP MEMBER")
                    return loadEntitySyncContentsAndOpenHomeScreen()
                }
                else -> return Task.forError(RuntimeException(entityType.toString() + " not a valid type."))
            }
        } else {
            // Configuration is needed.
            firstTime = false
            return syncConfiguration()
        }
    }

    private fun syncConfiguration(): Task<Void> {
        Log.d()
        // Translations are requested only when none are loaded or downloadAll is set. Otherwise an
        // already finished task keeps the whenAll list uniform.
        val appTranslations: Task<*> = if (Localization.isEmpty() || downloadAll) RouteCore.getCore().onlineAppTranslations else Task.forResult<Void>(null)
        val configurationTask = ConfigurationManager.tryFetchConfiguration()
        // The continuation runs only if both tasks succeed, and a fault in either one goes
        // straight to the caller. The non-null assertion relies on the fetch having stored a
        // configuration.
        return Task.whenAll(listOf(appTranslations, configurationTask)).onSuccessTask(Continuation<Void, Task<Void>> {
            activity.updateUiFromConfigurationAnimated()
            gotConfigurationV2(ConfigurationManager.getConfiguration()!!)
        }, Task.UI_THREAD_EXECUTOR)
    }

    private fun loadEntitySyncContentsAndOpenHomeScreen(): Task<Void> {
        Log.d()
        Log.d(TAG, "Load entity")
        // This translation request is started but its task is not awaited.
        if (Localization.isEmpty()) {
            Log.d(TAG, "Requesting Localizations")
            RouteCore.getCore().onlineAppTranslations
        }
        // If no entity has been chosen yet, the flag is set only after entityV2 succeeds, and only
        // then does the content sync run.
        if (Registry.hasChosenEntity) {
            return syncContentsAndOpenHomeScreen()
        } else {
            return EntityRepository.entityV2.onSuccessTask(Continuation {
                Log.d(TAG, "Set choose entity flag")
                Registry.hasChosenEntity = true
                syncContentsAndOpenHomeScreen()
            })
        }
    }

    private fun syncContentsAndOpenHomeScreen(): Task<Void> {
        pickLanguage()
        Log.d(TAG, "Sync the app")
        // isSimpleSync selects the quick B2B sync over the full one, and both report progress to
        // activity.syncPercentage. On success the code records the multimedia URL and sync time,
        // then opens the home screen only if EntityConfig has loaded.
        return (if (isSimpleSync) Sync.quickSyncB2B(activity.syncPercentage) else Sync.syncV2(downloadAll, activity.syncPercentage)).onSuccess(Continuation<Void, Void?> {
            Log.d(TAG, "Sync finished")
            Registry.baseMultimediaUrl = RouteCore.getCore().anyBaseMultimediaUrl
            checkForInsiderTips()
            Registry.lastSuccessfulSync = Date()
            if (hasOfflineDataToOpenHomeScreen()) {
                activity.openHomeScreen()
            } else {
                // Throwing inside onSuccess faults the task, and the following continueWith passes
                // that fault to the activity.
                throw RuntimeException(TAG + ": sync has finished but EntityConfig is not Loaded!")
            }
            null
        }, Task.UI_THREAD_EXECUTOR).continueWith(Continuation { activity.handleTaskError(it) }, Task.UI_THREAD_EXECUTOR)
                .makeVoid()
    }

    private fun checkForInsiderTips() {
        Log.d(TAG, "Check for insider tips")
        for (route in RouteCore.getCore().routes) {
            if (route.appSectionCode == Route.AppSectionCode.LOCAL_EXPERT) {
                break
            }
        }
    }

    /**
     * Called after the configuration arrives. firstTime is false by now, so initApp takes the
     * entity-type branch.
     */
    private fun gotConfigurationV2(configuration: Configuration): Task<Void> {
        Log.d(TAG, "Got configuration typeID: " + configuration.entityType)
        return initApp()
    }

    private fun pickLanguage() {
        Log.d(TAG, "Setting the current language")
        SetupHelpers.chooseBestLanguageConfig()
    }

    companion object {

        private val TAG = SplashSync::class.java.simpleName

        /**
         * Skips only when data is present and either the last sync succeeded or the device is
         * offline. For example, online with syncOk false gives a sync, and with no data the answer
         * is always sync.
         */
        fun canSkipSync(isOffline: Boolean = !NetworkingUtils.isConnectedToANetwork()): Boolean {
            val syncOk = Registry.syncOk
            val hasData = hasOfflineDataToOpenHomeScreen()
            val skip = (syncOk || isOffline) && hasData
            GuestHelper.get().log("Sync.canSkipSync:  (syncOk $syncOk || isOffline $isOffline) && hasData $hasData => " + if (skip) "SKIP!" else "SYNC!")
            return skip
        }

        /**
         * Unlike canSkipSync, this returns true only when EntityConfig is Loaded and the server is
         * reachable, and both checks run in parallel through zip.
         */
        fun canSkipSyncSingle(): Single<Boolean> {
            return Singles.zip(EntityConfig.status.firstOrError().map { it is EntityConfig.Status.Loaded }, NetworkUtils.serverAccessibleSingle()) { hasData, isOnline ->
                hasData && isOnline
            }
        }

        fun hasOfflineDataToOpenHomeScreen(): Boolean {
            // blockingGet blocks the calling thread until the status emits. If the status stream
            // completes without emitting, firstOrError raises an error instead.
            return EntityConfig.status.firstOrError().blockingGet() is EntityConfig.Status.Loaded
        }
    }
}
