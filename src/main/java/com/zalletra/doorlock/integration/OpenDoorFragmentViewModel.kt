/*
 * Exposes the open-door UI as a BehaviorSubject that replays the latest state. It starts in
 * Scanning, flagged true only for the ASSA_ABLOY provider. openDoor asks DoorLockManager to open
 * and then emits Success or Error.
 */
package com.zalletra.doorlock.integration

import androidx.lifecycle.ViewModel
import com.carlosefonseca.common.utils.Log
import com.zalletra.doorlock.integration.DoorLockProviders.ASSA_ABLOY
import com.zalletra.doorlock.integration.OpenDoorUiState.Error
import com.zalletra.doorlock.integration.OpenDoorUiState.Scanning
import com.zalletra.doorlock.integration.OpenDoorUiState.Success
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.CancellationException
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class OpenDoorFragmentViewModel : ViewModel(), KoinComponent {
    private val doorLockManager: DoorLockManager by inject()

    val uiState: BehaviorSubject<OpenDoorUiState> by lazy {
        BehaviorSubject.createDefault<OpenDoorUiState>(Scanning(doorLockManager.doorLockProvider == ASSA_ABLOY))
    }

    suspend fun openDoor() {
        try {
            // Only re-emits Scanning when the state differs, such as a retry after Error, so the
            // first attempt does not repeat the initial value.
            if (uiState.value !is Scanning) uiState.onNext(Scanning(doorLockManager.doorLockProvider == ASSA_ABLOY))
            if (doorLockManager.openDoor()) {
                uiState.onNext(Success)
            } else uiState.onNext(Error("failed to open door"))
        } catch (e: CancellationException) {
            Log.d(TAG, "openDoor canceled. Ignoring!")
        } catch (e: Exception) {
            // Falls back to toString when the exception has no message, so Error always gets some
            // text.
            uiState.onNext(Error(e.message ?: e.toString()))
        }
    }

    /**
     * Emit results directly, without calling DoorLockManager.
     */
    fun fakeSuccess() = uiState.onNext(Success)
    fun fakeFailure() = uiState.onNext(Error("Fake"))

    companion object {
        private val TAG = OpenDoorFragmentViewModel::class.java.simpleName
    }
}
