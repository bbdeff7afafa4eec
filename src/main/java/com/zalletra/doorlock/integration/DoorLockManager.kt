/*
 * Keeps an observable door lock status in step with the door lock configuration and the guest's
 * check-in. Configs pushed by refreshDoorLockConfig go into configSubject, and each distinct
 * config is paired with the settled check-in states, which onConfigAndCheckin turns into Disabled,
 * NoCheckin, or a background check that publishes Ready or NotSetup. Callers then read the latest
 * status to open the door, run setup (NotSetup to Ready) or reset. A disk-backed
 * DoorLockManagerData holds the device id and is read by createDoorLock and the test helper, and
 * cleared by reset.
 */
package com.zalletra.doorlock.integration

import android.content.Context
import android.content.Intent
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.CFResult
import com.carlosefonseca.common.extensions.alert
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.extensions.onErrorLog
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.extensions.subscribeInfRetryOnError
import com.carlosefonseca.common.extensions.subscribeLogs
import com.carlosefonseca.common.extensions.toCFResult
import com.carlosefonseca.common.utils.Log
import com.google.gson.reflect.TypeToken
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinnonius.CheckinData
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.doorlock.DoorLockGuestConfig
import com.zalletra.doorlock.DoorLockInterface
import com.zalletra.doorlock.assaabloy.AssaAbloyGuestConfig
import com.zalletra.doorlock.assaabloy.AssaAbloySDKWrapper
import com.zalletra.doorlock.assaabloy.AssaAbloyWithBackendDoorLock
import com.zalletra.doorlock.backend.BackendApiClient
import com.zalletra.doorlock.backend.BackendStore
import com.zalletra.doorlock.integration.DoorLockConfig.BackendDoorLockConfig
import com.zalletra.doorlock.integration.DoorLockStatus.NotSetup
import com.zalletra.doorlock.integration.DoorLockStatus.Ready
import com.zalletra.serializeutils.JSONFileStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import org.koin.standalone.KoinComponent
import org.threeten.bp.OffsetDateTime

/**
 * Glue between
 * - retrieved EntityConfiguration (for the doorlock configuration),
 * - the checkin data (for the guest),
 * - the currently selected DoorLock provider
 * It exposes the current DoorLock state as an observable.
 */
class DoorLockManager(
    internal val checkinNoniusRepo: CheckinNoniusRepositoryInterface
) : KoinComponent {

    // Properties

    companion object {
        internal val TAG = DoorLockManager::class.java.simpleName
    }

    /**
     * A BehaviorSubject, so stateValue and new subscribers get the latest status. Until the first
     * push it is empty, so firstOrError and awaitFirst wait for a status instead of failing.
     */
    internal val stateSubject = BehaviorSubject.create<DoorLockStatus>()
    /**
     * Holds the latest config; createTestDoorLock reads its current value directly.
     */
    internal val configSubject = BehaviorSubject.create<DoorLockConfig>()
    /**
     * The running checkStatus coroutine. Every onConfigAndCheckin call cancels it first, so only
     * the newest check can publish.
     */
    private var statusCheck: Job? = null
    private val store: JSONFileStore<DoorLockManagerData>
    /**
     * Blocks the constructing thread for up to one second waiting for the first Loaded entity
     * config. On timeout or error the Maybe completes empty and this is null, so the provider
     * below falls back to its default.
     */
    private val entityConfig: EntityConfig.Status.Loaded? = EntityConfig.status
        .mapNotNull { it as? EntityConfig.Status.Loaded }
        .firstOrError()
        .let { single ->
            val duration = CFDuration(1, Calendar.SECOND)
            single.timeout(duration.value, duration.asTimeUnit)
        }
        .toMaybe()
        .onErrorComplete()
        .blockingGet()

    /**
     * A missing, null or blank "doorlock_provider" becomes "assaabloy". For example, " Salto " is
     * trimmed to "Salto", lowercased to "salto" and gives SALTO, while any other value gives
     * ASSA_ABLOY.
     */
    var doorLockProvider: DoorLockProviders = with(entityConfig?.settings?.additionalConfigs?.get("doorlock_provider") as String?) {
        this
            ?.trim()
            ?.let { if (it.isEmpty()) null else it }
            .let { it ?: "assaabloy" }
    }
        .let { getDoorLockProvider(it) }

    val logs: Disposable

    // Reactive

    val stateObs: Observable<DoorLockStatus> get() = this.stateSubject

    /** Support sync code */
    val stateValue: DoorLockStatus? get() = this.stateSubject.value

    // Members

    init {

        // The file is keyed by the data class's canonical name, so every instance shares the same
        // stored data.
        store = JSONFileStore(DoorLockManagerData::class.java.canonicalName!!, object : TypeToken<DoorLockManagerData>() {}.type)

        logs = stateObs
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { AppObservables.log("DoorLockStatus: $it") }
            .subscribeLogs(TAG, "state subject")

        // distinctUntilChanged skips a config equal to the last one. switchMapCompletable drops
        // the check-in subscription of the previous config, so check-in states are only ever
        // paired with the newest config.
        configSubject
            .distinctUntilChanged()
            .switchMapCompletable { config ->
                checkinNoniusRepo.state
                    .mapNotNull {
                        // Transient check-in states are filtered out, so a check-in in progress or
                        // a stay update never resets the door lock or publishes a status here.
                        when (it) {
                            is CheckinNoniusState.CheckingIn, CheckinNoniusState.Loading, CheckinNoniusState.StayUpdate -> null
                            else -> it
                        }
                    }
                    .doOnNext {
                        Log.d(TAG, "checkinNoniusRepo.stateObs: $it")
                        onConfigAndCheckin(config, it)
                    }
                    .doOnError { Log.e(TAG, "checkinNoniusRepo.stateObs", it) }
                    .ignoreElements()
            }
            .subscribeInfRetryOnError(TAG, "OnConfig")

        // A room or checkout-date change resets a Ready door lock, then re-applies the latest
        // config and check-in (StayUpdateConsumer); other stay updates are ignored.
        checkinNoniusRepo.stayUpdateEventPublisher
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(StayUpdateConsumer(this))
            .subscribeErrors(TAG, "checkinNoniusRepo.stayUpdateSubject")
    }

    /**
     * Any check-in state other than NoCheckin or CheckedIn, with an enabled config, only cancels
     * the pending check and leaves the current status unchanged.
     */
    internal fun onConfigAndCheckin(config: DoorLockConfig, checkinState: CheckinNoniusState) {
        Log.r(TAG, "onConfigAndCheckin: $config  •  $checkinState")
        statusCheck?.cancel()
        when {
            // A disabled door lock only publishes Disabled, whatever the check-in.
            !config.enabled -> pushStatus(DoorLockStatus.Disabled)
            checkinState is CheckinNoniusState.NoCheckin -> {
                // If the lock is Ready, the reset publishes CheckingStatus and starts the sign-out
                // before NoCheckin is pushed, so subscribers briefly see CheckingStatus.
                reset()
                pushStatus(DoorLockStatus.NoCheckin)
            }
            // checkStatus suspends on createDoorLock and isReady, so it runs off the caller's
            // thread. A newer config or checkin cancels it, so an older result never overwrites a
            // newer one; a failure is logged.
            checkinState is CheckinNoniusState.CheckedIn -> statusCheck = GlobalScope.launch(CoroutineExceptionHandler { _, e -> Log.e(TAG, "checkStatus", e) }) {
                val newStatus = checkStatus(config, checkinState.checkinData)
                // Cancellation does not stop the suspended calls from returning, so this check
                // keeps a cancelled check from publishing a stale status.
                if (isActive) pushStatus(newStatus)
            }
        }
    }

    /**
     * Locale.ROOT keeps the lowercase mapping from depending on the device language.
     */
    private fun getDoorLockProvider(value: String?) = when (value?.toLowerCase(Locale.ROOT)) {
        "salto" -> DoorLockProviders.SALTO
        else -> DoorLockProviders.ASSA_ABLOY
    }

    /**
     * Emits on the caller's thread, which for checkStatus is a GlobalScope worker thread. Only the
     * logs subscription moves to the main thread.
     */
    private fun pushStatus(newStatus: DoorLockStatus) {
        AppObservables.log("DoorLockStatus: $newStatus")
        stateSubject.onNext(newStatus)
    }

    /**
     * The provider is replaced as soon as this is called, even if the returned Completable is
     * never subscribed. The config reaches configSubject only when the load succeeds after
     * subscription.
     */
    fun refreshDoorLockConfig(entitySettings: EntitySettingsStatus.EntitySettings): Completable {
        doorLockProvider = with(entitySettings.additionalConfigs["doorlock_provider"] as String?) {
            this
                ?.trim()
                ?.let { if (it.isEmpty()) null else it }
                .let { it ?: "assaabloy" }
        }
            .let { getDoorLockProvider(it) }
        return DoorLockConfigLoader.loadConfig(entitySettings)
            .doOnSuccess { configSubject.onNext(it) }
            .ignoreElement()
    }

    fun openSetup(context: Context) {
        context.startActivity(openSetupIntent(context))
    }

    fun openSetupIntent(context: Context) = Intent(context, SetupDoorLockActivity::class.java)

    /**
     * blockingGet blocks the calling thread until a status exists, so calling this before the
     * first push waits.
     */
    fun openDoorIntent(context: Context): Intent? =
        stateObs
            .firstOrError()
            // Any non-Ready state throws IllegalStateException here. It is logged, shown as an
            // alert, and turned into a null return.
            .map(OpenDoorIntentMapper(context))
            .onErrorLog(TAG, "openDoorIntent")
            .doOnError { context.alert(it).show() }
            .toCFResult()
            .blockingGet()
            .let { result ->
                when (result) {
                    is CFResult.Success -> result.value
                    is CFResult.Failure -> null
                }
            }

    /**
     * Throws if the door lock is not Ready.
     */
    suspend fun openDoor() =
        stateObs.awaitFirst()
            .let { state ->
                check(state is Ready) { "openDoor() requires DoorLockState to be 'Ready' but it's '${state}'!" }
                // Completes with the provider's openDoor result. Its errors are logged and
                // rethrown from await().
                state.doorLock.openDoor()
                    .doOnSuccess { Log.r(TAG, it.toString()) }
                    .doOnError { Log.e(TAG, "OpenDoor-Error", it) }
            }
            .await()

    suspend fun setup() {
        val status = stateSubject.awaitFirst()
        // Any other state throws IllegalArgumentException before touching the door lock.
        require(status is NotSetup) { "DoorLock state is $status. It has to be 'NotSetup'" }
        val doorLock = status.doorLock
        doorLock.setup().await()
        // Ready is published only after setup completes. If setup fails the exception propagates
        // and the status stays NotSetup.
        pushStatus(Ready(doorLock))
    }

    /**
     * The store is cleared eagerly when this method is called, not when the returned Completable
     * is subscribed. The status is only updated on subscription.
     */
    internal fun resetCompletable() = run {
        // clear disk
        store.clear()
        // and update ui
        stateObs
            .firstOrError()
            .flatMapCompletable {
                when (it) {
                    is Ready -> {
                        // Published before the sign-out starts, so the UI stops treating the lock
                        // as Ready while the sign-out runs.
                        pushStatus(DoorLockStatus.CheckingStatus)
                        it.doorLock.signOut()
                    }
                    else -> Completable.fromCallable { }
                }
            }
    }

    fun reset() {
        Log.r(TAG, "Reseting DoorLock...")

        resetCompletable()
            .subscribeErrors(TAG, "Reset")
    }

    // Status

    internal suspend fun createDoorLock(config: DoorLockConfig, checkinData: CheckinData): Pair<DoorLockInterface, DoorLockGuestConfig> {
        require(config.enabled) { "Can't check status for a disabled DoorLockConfig." }
        // Read stored config, keeping it so the device id stays the same
        val storedData = store.read(DoorLockManagerData()).also { store.write(it) }
        // Exhaustive over the config types. Disabled throws, which the enabled check above already
        // rules out.
        return when (config) {
            is BackendDoorLockConfig -> config.createDoorLock(checkinData, storedData)
            DoorLockConfig.Disabled -> error("Config is disabled.") // can this happen in a 'Checked-in' state?
        }
    }

    internal suspend fun checkStatus(config: DoorLockConfig, checkinData: CheckinData): DoorLockStatus {
        val (doorLock, guestConfig) = createDoorLock(config, checkinData)
        // An isReady failure counts as not ready and yields NotSetup rather than an error, so the
        // user is offered setup.
        val isReady = try {
            doorLock.isReady().await()
        } catch (e: Exception) {
            false
        }
        return if (isReady) DoorLockStatus.Ready(doorLock) else DoorLockStatus.NotSetup(doorLock, guestConfig)
    }

    private fun BackendDoorLockConfig.createDoorLock(checkinData: CheckinData, storedData: DoorLockManagerData): Pair<DoorLockInterface, DoorLockGuestConfig> {
        // Uses the current doorLockProvider, which refreshDoorLockConfig may have changed since
        // this config was published.
        val guestConfig = GuestConfigFactory(checkinData, storedData).makeGuestConfig(doorLockProvider)
        val doorLock = ProviderFactory(backendConfig, guestConfig).makeDoorLock(doorLockProvider)
        return doorLock to guestConfig
    }

    // Test

    suspend fun createTestDoorLock(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String, deviceId: String? = null): Pair<DoorLockInterface, DoorLockGuestConfig> {
        // Requires a backend config to already be in configSubject. A missing or disabled config
        // throws IllegalArgumentException.
        val config = when (val config = configSubject.value) {
            is BackendDoorLockConfig -> config
            else -> throw IllegalArgumentException("DoorLockConfig is invalid! [$config]")
        }
        // Unlike createDoorLock, this reads the stored device id without writing it back.
        val guestDeviceId = deviceId ?: store.read(DoorLockManagerData()).deviceId
        val guestConfig = AssaAbloyGuestConfig(checkinDate, checkoutDate, room, guestDeviceId)
        // Always builds an AssaAbloy lock with its own backend client and store, whatever
        // doorLockProvider is set to.
        val doorLock = AssaAbloyWithBackendDoorLock(
            backendApi = BackendApiClient(config.backendConfig),
            guestConfig = guestConfig,
            sdk = AssaAbloySDKWrapper(CFApp.storedContext),
            store = BackendStore(CFApp.storedContext)
        )
        return doorLock to guestConfig
    }
}
