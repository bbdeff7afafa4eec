/*
 * Tracks whether VOIP calling is available and publishes it as a VoipStatus stream through
 * stateSubject. Voice settings from VoiceRepo, or a config loaded by syncConfig, become an Enabled
 * or Disabled VoipConfig depending on the PBX flag and are pushed into configSubject. A Disabled
 * config pushes Disabled. An Enabled config pushes CheckingStatus, which starts the checkin
 * repository stream; its states become NoCheckin, Ready or NotSetup. A room change event pushes
 * Disabled, and each emission that reaches the logs subscription triggers a shortcut refresh.
 */
package com.zalletra.voip

import android.annotation.SuppressLint
import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.canLog
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.extensions.retryWithFlowable
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.StayUpdateEvent
import com.zalletra.common.objects.VoiceRepo
import com.zalletra.voip.common.VoipConfig
import com.zalletra.voip.common.isFilled
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.subjects.BehaviorSubject
import org.koin.standalone.KoinComponent
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@SuppressLint("CheckResult")
class VoipManager(internal val checkinNoniusRepo: CheckinNoniusRepositoryInterface) : KoinComponent {

	companion object {
		internal val TAG = VoipManager::class.java.simpleName
	}

	val stateObs: Observable<VoipStatus>
		get() = stateSubject

	val stateValue: VoipStatus?
		get() = stateSubject.value

	/**
	 * Set from the first loaded entity config and again by syncConfig, and read whenever voice
	 * settings arrive. Settings that arrive before either of these is set produce a Disabled
	 * config.
	 */
	private var isEnabled: Boolean = false

	/** Publishes the current VOIP status */
	internal val stateSubject = BehaviorSubject.create<VoipStatus>()

	/** Waits briefly for the loaded entity config; null on timeout or error */
	private val entityConfig: EntityConfig.Status.Loaded? = CFDuration(1, Calendar.SECOND).let { duration ->
		EntityConfig
			.status
			.mapNotNull { it as? EntityConfig.Status.Loaded }
			.firstOrError()
			.timeout(duration.value, duration.asTimeUnit)
			.onErrorResumeNext { t: Throwable ->
				// Names the source in the timeout message
				Single.error<EntityConfig.Status.Loaded>(
						if (t is TimeoutException) TimeoutException(t.message!!.replaceFirst("The source", "${EntityConfig.TAG}.blockingGet"))
						else t)
			}
			.toMaybe().onErrorComplete()
			.blockingGet()
	}

	/**
	 * Holds the subscription that logs every state and triggers the shortcut refresh. Disposing it
	 * stops both.
	 */
	val logs: Disposable

	/**
	 * Receives configs from voice settings and from syncConfig. Only distinct consecutive values
	 * reach the status pipeline.
	 */
	private val configSubject: BehaviorSubject<VoipConfig>

	init {

		// Moves both the shortcut refresh and the logging onto the main thread, whatever thread
		// pushed the state.
		logs = stateSubject.observeOn(AndroidSchedulers.mainThread()).doOnNext { AppObservables.triggerShortcutRefresh() }
				.let {
					if (canLog) it.doOnSubscribe {
						Log.v(TAG, "state subject [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
					} else it
				}
				.subscribe({
					Log.d(TAG, "state subject: $it")
				}, { e ->
					if (e is CompositeException) {
						Log.w(TAG, "state subject: error: ${e.message}")
						e.exceptions.forEach { Log.w(TAG, "  \\--> state subject: error ${it.message}", it) }
					} else {
						Log.w(TAG, "state subject: error: ${e.toString()}", e)
					}
				}, {
					Log.d(TAG, "state subject: completed")
				})

		configSubject = BehaviorSubject.create()

		// Reads whether PBX is enabled once the entity config is loaded.
		EntityConfig
				.status
				.mapNotNull { it as? EntityConfig.Status.Loaded }
				.firstOrError().doOnSuccess {
					// Only the first Loaded status is read here. The flag is false when
					// voiceConfiguration is missing.
					isEnabled = it.settings.appConfig.voiceConfiguration?.enablePBX ?: false
				}
				.subscribe({ }, { })

		// When the configuration changes.
		VoiceRepo.newVoiceSettingsPublishSubject.subscribe { voiceSettings: VoiceRepo.Settings ->
			if (isEnabled) {
				// Built from the raw settings even if some fields are empty. checkStatus later
				// decides between Ready and NotSetup using isFilled.
				configSubject.onNext(VoipConfig.Enabled(
						voiceSettings.ipPBX,
						voiceSettings.extension,
						voiceSettings.password,
						voiceSettings.countryCodesPBX,
						voiceSettings.wifiPBX,
						voiceSettings.protocol))
			} else {
				configSubject.onNext(VoipConfig.Disabled())
			}
		}

		// When either config changes or checkin changes.
		configSubject.distinctUntilChanged().switchMapCompletable { config ->
			when (config) {
				is VoipConfig.Disabled -> {
					Log.r(TAG, "Config changed to $config")
					pushStatus(VoipStatus.Disabled)
					Completable.complete()
				}
				else -> {
					Log.r(TAG, "Config changed to $config...")
					// Because stateSubject is a BehaviorSubject, the concatMap below receives this
					// CheckingStatus on subscription and starts the checkin stream at once.
					stateSubject.onNext(VoipStatus.CheckingStatus)

					// States are handled one at a time. While the checkin stream runs, later
					// states wait in the queue until that stream ends. switchMap disposes this
					// whole chain when a new distinct config arrives.
					stateSubject.concatMapCompletable { newState ->
						when (newState) {
							VoipStatus.CheckingStatus -> { // only start checkinNoniusRepo when someone starts checking status
								checkinNoniusRepo.statusWithRoomCheck().observeOn(AndroidSchedulers.mainThread()).doOnNext {
									// The cast holds because Disabled configs take the other
									// branch. For example, CheckedIn with a filled config pushes
									// Ready.
									onConfigAndCheckin(config as VoipConfig.Enabled, it)
								}
										.ignoreElements()
							}
							else -> {
								// the rest of the states don't trigger a new status
								Completable.complete()
							}
						}
					}
				}
			}
		}
				.doOnError { e ->
					if (e is CompositeException) {
						// Logs each error as it happens, before retryWithFlowable handles it.
						Log.w(TAG, "OnConfig: error: ${e.message}")
						e.exceptions.forEach { Log.w(TAG, "  \\--> OnConfig: error ${it.message}", it) }
					} else {
						Log.w(TAG, "OnConfig: error: ${e.toString()}", e)
					}
				}.retryWithFlowable(TAG, "OnConfig", TimeUnit.MILLISECONDS)
				.let {
					if (canLog) it.doOnSubscribe {
						Log.v(TAG, "OnConfig [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
					} else it
				}
				.let {
					if (canLog) it.doOnDispose { Log.v(TAG, "OnConfig [Disposed]") } else it
				}
				.subscribe({ Log.d(TAG, "OnConfig: completed") }, { e ->
					if (e is CompositeException) {
						Log.w(TAG, "OnConfig: error: ${e.message}")
						e.exceptions.forEach { Log.w(TAG, "  \\--> OnConfig: error ${it.message}", it) }
					} else {
						Log.w(TAG, "OnConfig: error: ${e.toString()}", e)
					}
				})

		checkinNoniusRepo.stayUpdateEventPublisher
				.subscribe { event ->
					when (event) {
						StayUpdateEvent.RoomChange -> {
							// This is written straight to stateSubject, so unlike pushStatus it is
							// not passed to AppObservables.log. A checkin stream that is still
							// running can push a later status over it.
							stateSubject.onNext(VoipStatus.Disabled) // Disables VOIP calling on room change
						}
						else -> { }
					}
				}
	}

	/**
	 * Loads the VOIP configuration from the entity settings and publishes it
	 */
	fun syncConfig(entitySettings: EntitySettingsStatus.EntitySettings): Completable {
		// The flag is set before loading, so voice settings that arrive afterwards use the new
		// value.
		this.isEnabled = entitySettings.appConfig.voiceConfiguration?.enablePBX ?: false
		// The loaded config goes into configSubject. If it equals the current config,
		// distinctUntilChanged drops it and the status is left unchanged.
		return VoipConfigLoader.loadConfig(entitySettings)
				.flatMapCompletable {
					configSubject.onNext(it)
					Completable.complete()
				}
	}

	/** Pushes the status for the given config and checkin state */
	internal fun onConfigAndCheckin(config: VoipConfig.Enabled, state: CheckinNoniusState) {
		Log.r(TAG, "onConfigAndCheckin: $config  •  $state")
		// Any other checkin state pushes nothing, so the status stays at CheckingStatus or
		// whatever was last pushed.
		when (state) {
			is CheckinNoniusState.NoCheckin -> pushStatus(VoipStatus.NoCheckin)
			is CheckinNoniusState.CheckedIn ->
				pushStatus(config.checkStatus())
			else -> Unit
		}
	}

	/** Logs and publishes the new status */
	internal fun pushStatus(newStatus: VoipStatus) {
		AppObservables.log("VoipStatus: $newStatus")
		stateSubject.onNext(newStatus)
	}

	/**
	 * Maps a complete config to Ready and an incomplete one to NotSetup, and logs which case
	 * applied.
	 */
	private fun VoipConfig.Enabled.checkStatus(): VoipStatus {
		return if (isFilled()) {
			Log.d("VoipTrack", "$TAG - config is filled")
			VoipStatus.Ready
		} else {
			Log.d("VoipTrack", "$TAG - config is not filled")
			VoipStatus.NotSetup
		}
	}
}
