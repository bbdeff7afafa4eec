/*
 * Exposes door-lock test hooks that drive the check-in repository and the door lock manager, both
 * injected through Koin, and report results as RxJava types. The reset hooks clear state. testCR
 * runs a check-in and then lock setup, and reads the manager's resulting state. The fake-lock
 * hooks build a test lock from a stay's dates and room within ten seconds. They then either run
 * that lock's setup or ask its backend for an invitation or credential id, flattened into a string
 * map.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.extensions.*
import com.carlosefonseca.common.utils.Log
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.doorlock.assaabloy.AssaAbloyWithBackendDoorLock
import com.zalletra.plugins.TestDoorLockSetupInterface
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.OffsetDateTime

class TestDoorLockSetup: KoinComponent, CoroutineScope, TestDoorLockSetupInterface {

    companion object {
        private val TAG: String = TestDoorLockSetup::class.java.simpleName
    }

    override val coroutineContext: CoroutineDispatcher = Dispatchers.Default

    private val noniusRepo by inject<CheckinNoniusRepositoryInterface>()
    private val doorLockManager by inject<DoorLockManager>()

    override fun reset() {
        doorLockManager.reset()
    }

    /**
     * Subscribing triggers the repository reset, then waits for the state stream to reach
     * NoCheckin; a one-second timeout bounds the wait, and the emitted value is that state's text.
     */
    override fun resetCheckin(): Single<String> {
        return noniusRepo.state
            .doOnSubscribe { noniusRepo.reset() }
            .filter { s -> s is CheckinNoniusState.NoCheckin }
            .firstOrError()
            .timeout(1.s, TAG, "resetCheckin")
            .map { state -> state.toString() }
    }

    override fun test(reservationNumber: String, name: String): Single<String> = rxSingle { testCR(reservationNumber, name).toString() }

    /**
     * The steps run in this fixed order, spaced by one-second pauses: reset, check in and await
     * completion, run lock setup, then read the manager's state.
     */
    suspend fun testCR(reservationNumber: String, name: String): DoorLockStatus {
        noniusRepo.resetCR()
        delay(1000)
        noniusRepo.checkIn(reservationNumber, name).await()
        delay(1000)
        doorLockManager.setup()
        delay(1000)
        // The non-null assertion throws if the manager still has no state after setup.
        return doorLockManager.stateValue!!
    }

    /**
     * Creates a test lock for the stay under a ten-second timeout and logs the lock with its
     * configuration; the Completable finishes only when that lock's own setup finishes.
     */
    override fun testFake(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String): Completable =
        rxSingle {
            doorLockManager.createTestDoorLock(checkinDate, checkoutDate, room)
        }
            .timeout(10.s, TAG, "testFake.createTestDoorLock1")
            .flatMapCompletable { doorLockAndConfig ->
                Log.r(TAG, doorLockAndConfig.toString())
                doorLockAndConfig.first.setup()
            }

    override fun testInvitationId(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String, deviceId: String): Single<Map<String, String?>> =
        rxSingle {
            doorLockManager.createTestDoorLock(checkinDate, checkoutDate, room, deviceId)
        }
            .timeout(10.s, TAG, "testFake.createTestDoorLock2")
            .flatMap { doorLockAndConfig ->
                Log.r(TAG, doorLockAndConfig.toString())
                (doorLockAndConfig.first as AssaAbloyWithBackendDoorLock).getInvitationIdFromCreate()
            }
            .map {
                // Only id is converted with a safe call, so a null id stays null in the map.
                mapOf("state" to it.state,
                    "invitation_id" to it.invitationId,
                    "error" to it.errorText,
                    "id" to it.id?.toString(),
                    "room_number" to it.room_number)
            }

    override fun testCredentialId(checkinDate: OffsetDateTime, checkoutDate: OffsetDateTime, room: String, deviceId: String): Single<Map<String, String?>> =
        rxSingle {
            doorLockManager.createTestDoorLock(checkinDate, checkoutDate, room, deviceId)
        }
            .timeout(10.s, TAG, "testFake.createTestDoorLock3")
            .flatMap { doorLockAndConfig ->
                Log.r(TAG, doorLockAndConfig.toString())
                (doorLockAndConfig.first as AssaAbloyWithBackendDoorLock).getCredentialId()
            }
            .map {
                // Mirrors testInvitationId but reads the credential id, and adds the arrival and
                // departure dates as text.
                mapOf("state" to it.state,
                    "credential_id" to it.credentialId,
                    "error" to it.error,
                    "id" to it.id?.toString(),
                    "room_number" to it.room_number,
                    "arrival_date" to it.arrival_date.toString(),
                    "departure_date" to it.departure_date.toString())
            }

}
