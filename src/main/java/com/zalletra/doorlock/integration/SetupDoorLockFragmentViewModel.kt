/*
 * Runs the door lock setup screen by combining a screen state stream with the lock manager's
 * status stream. setup(skipIntro) must be called first: it stores the flag and starts the
 * subscription, and the lazy uiState reads the flag only once, when it is first read. setup()
 * moves the screen to SettingUp. In that state a NotSetup status launches lockless setup in a
 * coroutine, Ready leads to Success, and NoCheckin or a failed setup leads to Error.
 */
package com.zalletra.doorlock.integration

import androidx.lifecycle.ViewModel
import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.doOnNextUI
import com.carlosefonseca.common.extensions.subscribeLogs
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.common.toSimpleAlertStr
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class SetupDoorLockFragmentViewModel : ViewModel(), KoinComponent {

    internal val doorLockManager: DoorLockManager by inject()

    private val checkinManager: CheckinNoniusRepositoryInterface by inject()

    private var skipIntro: Boolean = false

    /**
     * Built on first read, which blocks until the checkin state emits and throws unless that state
     * is CheckedIn. The initial value is SettingUp when skipIntro was set, otherwise
     * CheckedInIntro.
     */
    val uiState: BehaviorSubject<SetupUiState> by lazy {
        if (checkinManager.state.firstOrError().blockingGet() !is CheckinNoniusState.CheckedIn) {
            throw NotImplementedError("An operation is not implemented: This should not happen, but if it does, maybe open Checkin Screen")
        }
        BehaviorSubject.createDefault(if (skipIntro) SetupUiState.SettingUp else SetupUiState.CheckedInIntro)
    }

    /**
     * Reading this property also reads uiState. combineLatest emits once both streams have a
     * value, then again whenever either one changes.
     */
    val doorLockState: Disposable by lazy {
        Observables
            .combineLatest(uiState, doorLockManager.stateObs)
            .debugLog(TAG, "doorLockState")
            .doOnNextUI { (state, status) ->
                when (state) {
                    SetupUiState.CheckedInIntro, SetupUiState.NoCheckInIntro -> {/* do nothing */
                    }
                    SetupUiState.SettingUp -> {
                        // A null result leaves the screen state unchanged.
                        val nextState: SetupUiState? = when (status) {
                            DoorLockStatus.Disabled -> throw IllegalStateException( "We shouldn't be here, but here we are.")
                            DoorLockStatus.CheckingStatus -> null
                            // We need to setup the lock
                            is DoorLockStatus.NotSetup -> { setupLock(); null }
                            // We are ready to go
                            is DoorLockStatus.Ready -> SetupUiState.Success
                            is DoorLockStatus.NoCheckin -> SetupUiState.Error(t("not_checked_in") + ".")
                        }
                        // Pushing a new state makes combineLatest emit again; Success and Error
                        // then fall into branches that do nothing.
                        if (nextState != null) uiState.onNext(nextState)
                    }
                    SetupUiState.Success -> { /* do nothing */ }
                    is SetupUiState.Error -> { /* do nothing */ }
                }
            }
            .subscribeLogs(TAG, "doorLockStateS")
    }

    /**
     * Ends the combined subscription when the ViewModel is cleared.
     */
    override fun onCleared() = doorLockState.dispose()

    fun setup(skipIntro: Boolean = false) {
        this.skipIntro = skipIntro
        // Touching the lazy property starts the subscription
        doorLockState.isDisposed
    }

    fun setup() {
        uiState.onNext(SetupUiState.SettingUp)
    }

    fun setupLock() {
        // Uses GlobalScope, so clearing the ViewModel does not cancel this coroutine.
        GlobalScope.launch {
            try {
                // Gives up after two minutes; the timeout arrives as a cancellation
                // exception, so it is caught below and shown as an Error state.
                withTimeout(CFDuration(2, Calendar.MINUTE).asMillis) {
                    doorLockManager.setup()
                }
            } catch (e: Exception) {
                Log.w(TAG, "Failed to Setup DoorLock", e)
                // Debug and demo builds add the raw exception text in brackets after the alert
                // message; other builds show only the alert message.
                SetupUiState.Error(if (AppObservables.build.isDebug() || AppObservables.isDemo()) e.toSimpleAlertStr() + "\n\n[" + e.toString() + "]" else e.toSimpleAlertStr()).let { uiState.onNext(it) }
            }
        }
    }

    companion object {
        internal val TAG = SetupDoorLockFragmentViewModel::class.java.simpleName
    }
}
