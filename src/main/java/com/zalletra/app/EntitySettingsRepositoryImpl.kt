/*
 * Loads the app configuration for the selected entity and passes each result to
 * EntityConfig.settingsChanged. Calling refresh starts a lazily built subscription that pairs a
 * throttled refresh signal with the current entity id. When online, fresh configurations come from
 * the network and are written to a JSON file store; offline, the store is read instead. A newer id
 * or trigger cancels any fetch still running.
 */
package com.zalletra.app

import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.extensions.subscribeInfRetryOnError
import com.carlosefonseca.common.utils.Log
import com.zalletra.api.ApiApiInterface
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.serializeutils.JSONFileStore
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class EntitySettingsRepositoryImpl(private val apiClient: DeviceApiClient) : EntitySettingsRepository
{

    private val service: ApiApiInterface by lazy { apiClient.createService(ApiApiInterface::class.java) }

    // Reading this property also triggers a refresh, so the store is queried as the fetch begins.
    override val hasCache:Boolean get() {
        refresh()
        return store.probablyHasCache
    }

    private val store : JSONFileStore<AppConfigurationDTO> by lazy { createStore() }

    // When online, a fresh load races against the cached value (delayed by 5s); the first emission wins.
    private fun fetchSettingsForId(id: Long): Single<out EntitySettingsStatus> =
            when(id) {
                -1L->Single.just(EntitySettingsStatus.NotLoaded)

                else->
                    AppObservables.system.internetConnected.concatMap {
                        if (it)
                            Observable.mergeArray(
                                    loadFresh(id).toObservable().debugLog(TAG, "fetchSettingsForId-fresh"),
                                    store.readMaybe().toObservable().filter { it != null }.delay(5, TimeUnit.SECONDS).debugLog(TAG, "fetchSettingsForId-cache")
                            )
                        else store.readMaybe().toObservable().debugLog(TAG, "fetchSettingsForId-cache")
                    }
                    .debugLog(TAG, "fetchSettingsForId")
                    .firstOrError()
                    .map { EntitySettingsStatus.EntitySettings(it) }
            }

    // Each successful response is written to the store before it is emitted.
    private fun loadFresh(id: Long): Single<AppConfigurationDTO>
            = service.Entities_GetAppConfigurations(id)
            .doOnSuccess { store.write(it) }
            .retryWithInternet(TAG, "Retrying Observable", TimeUnit.SECONDS)

    // Entity.None becomes -1, which fetchSettingsForId turns into NotLoaded; any other unlisted
    // state emits nothing.
    private fun entityId(): Observable<Long> = EntityConfig.entity.mapNotNull { entity ->
        when(entity) {
            is Entity.Selected -> entity.entity.id
            is Entity.None -> -1L
            else -> null
        }
    }

    private val trigger = PublishSubject.create<Unit>()

    override fun refresh()
    {
        // Reading isDisposed forces the lazy subscription to exist before onNext, so the
        // PublishSubject does not drop the first trigger.
        refreshObservable.isDisposed
        Log.i(TAG, "refresh")
        trigger.onNext(Unit)
    }

    private val refreshObservable by lazy {
        // Calls at 0 s, 2 s and 6 s fetch only at 0 s and 6 s; an id change alone also refetches.
        Observables.combineLatest(trigger.throttleFirst(5, TimeUnit.SECONDS), entityId())
                .debugLog(TAG, "refreshObservable1")
                .map { it.second }
                .switchMapSingle { this.fetchSettingsForId(it) }
                .doOnNext { EntityConfig.settingsChanged(it) }
                .subscribeInfRetryOnError(TAG, "Persistent Observable")
    }

    companion object
    {
        private val TAG = EntitySettingsRepositoryImpl::class.java.simpleName
    }
}
