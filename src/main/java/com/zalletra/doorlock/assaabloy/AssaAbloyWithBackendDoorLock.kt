/*
 * Implements the door lock on top of an Assa Abloy SDK wrapper and a backend API. Setup fetches an
 * invitation id, registers the SDK endpoint with it, creates a key and waits for its credential
 * id, then checks readiness. Any failure rolls everything back through signOut. The store holds
 * the setup id and key id shared between setup and signOut. Opening the door runs one SDK scan and
 * reports whether the lock ended up unlocked.
 */
package com.zalletra.doorlock.assaabloy

import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.doorlock.DoorLockGuestConfig
import com.zalletra.doorlock.DoorLockInterface
import com.zalletra.doorlock.backend.BackendApiClient
import com.zalletra.doorlock.backend.BackendError
import com.zalletra.doorlock.backend.BackendStoreInterface
import com.zalletra.doorlock.backend.CreateKeyRequest
import com.zalletra.doorlock.backend.KeyResponse
import com.zalletra.doorlock.backend.SetupRequest
import com.zalletra.doorlock.backend.SetupResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException
import org.threeten.bp.ZoneOffset

class AssaAbloyWithBackendDoorLock internal constructor(private val backendApi: BackendApiClient,
                                                        private val guestConfig: DoorLockGuestConfig,
                                                        private val sdk: AssaAbloySDKWrapper,
                                                        private val store: BackendStoreInterface) : DoorLockInterface {

    companion object {
        private val TAG = AssaAbloyWithBackendDoorLock::class.java.simpleName
    }

    override fun isReady(): Single<Boolean> = sdk.updateEndpointAndCheckIfReady()

    /** Reports each step's success value or error to the app-wide log. */
    fun <T> Single<T>.log(msg: String): Single<T> =
            this.doOnEvent { success, error -> AppObservables.log("$TAG.$msg: ${success ?: error}") }

    /**
     * The steps run strictly in order: the endpoint cannot be set up before an invitation id
     * exists. The key response is only awaited and then replaced by the setup value, and the final
     * boolean from isReady is dropped by ignoreElement. On any error, signOut runs first and then
     * the original error is re-emitted, so callers still see the failure.
     */
    override fun setup(): Completable =
            getInvitationId()
                    .log("setup/getInvitationId")
                    .flatMap { setup -> sdk.endpointSetup(requireNotNull(setup.invitationId) { "Invitation Id is null!" }) }
                    .log("setup/endpointSetup")
                    .flatMap { setup -> getCredentialId().map { setup } }
                    .log("setup/endpointSetup")
                    .flatMap { isReady() }
                    .log("setup/isReady")
                    .doOnError { Log.w(TAG, "setup failed... rolling back. [Error: $it]", it) }
                    .onErrorResumeNext { signOut().andThen(Single.error(it)) }
                    .ignoreElement()
                    .doOnComplete { Log.r(TAG, "Setup Completed!") }
                    .doOnError { Log.w(TAG, "Setup Error!", it) }


    /**
     * A stored setup id is reused by polling the backend until an invitation id appears. HTTP and
     * backend errors discard it through signOut, which clears the store, and then a fresh setup is
     * created. Other errors propagate unchanged.
     */
    private fun getInvitationId(): Single<SetupResponse> {
        val setupId: Long? = store.setupId

        if (setupId != null) {
            setupId.toString().let {
                return backendApi.retryGetSetupUntilInvitationId(it).debugLog(TAG, "setup/getSetup($it)")
                        .onErrorResumeNext {
                            if (it is HttpException || it is BackendError) {
                                Log.w(TAG, "getInvitationId() got error $it. Will try to sign out and create a new setup.")
                                signOut().andThen(getInvitationIdFromCreate())
                            } else {
                                Log.w(TAG, "getInvitationId() got error $it. Not sure what to do with this error.")
                                Single.error(it)
                            }
                        }
            }
        }

        return getInvitationIdFromCreate()
    }

    /**
     * The new setup id is saved before any polling, so a later getInvitationId call resumes the
     * same setup. A response that already carries an invitation id is returned without polling.
     */
    fun getInvitationIdFromCreate(): Single<SetupResponse> =
            backendApi.createSetup(SetupRequest(backendApi.backendConfig.tenant, guestConfig.deviceId, guestConfig.room))
                    .debugLog(TAG, "setup/createSetup")
                    .flatMap {
                        // Throwing inside flatMap makes the Single emit this exception as its
                        // error rather than crashing.
                        val setupId =
                        it.id ?: throw IllegalArgumentException("Setup Id is null!")

                        store.setupId = setupId

                        if (it.invitationId == null) {
                            backendApi.retryGetSetupUntilInvitationId(setupId.toString())
                        } else {
                            Single.just(it)
                        }
                    }


    /**
     * The dates keep the same instant but are moved to UTC, so 14:00+02:00 is sent as 12:00Z. The
     * key id is stored before polling, so signOut can still delete the key if waiting for the
     * credential fails.
     */
    fun getCredentialId(): Single<KeyResponse> {

        return backendApi
                .createKey(
                        CreateKeyRequest(
                                backendApi.backendConfig.tenant, guestConfig.deviceId, guestConfig.room,
                                arrival_date = guestConfig.checkinDate.withOffsetSameInstant(ZoneOffset.UTC),
                                departure_date = guestConfig.checkoutDate.withOffsetSameInstant(ZoneOffset.UTC))
                )
                .debugLog(TAG, "getCredentialId")
                .flatMap {
                    val keyId =
                            it.id ?: throw IllegalArgumentException("Key Id is null!")

                    store.keyId = keyId
                    backendApi.retryGetKeyUntilCredentialId(keyId.toString())
                }

    }

    /**
     * Only an Unlocked status yields true. Any other status yields false, and scan errors are
     * logged and passed on.
     */
    override fun openDoor(): Single<Boolean> = sdk.scan
            .debugLog(TAG, "openDoor")
            .map { it == AssaAbloySDKWrapper.LockStatus.Unlocked }
            .doOnSuccess { Log.r(TAG, "Open Door - ${if (it) "UNLOCKED!" else "REJECTED"}") }
            .doOnError { Log.w(TAG, "Open Door Error!", it) }

    /**
     * Both branches run together, and any error is reported only after both finish. Delete
     * failures are swallowed by onErrorComplete, so only endpoint unregistration can fail signOut.
     */
    override fun signOut(): Completable = Completable
            .mergeArrayDelayError(
                    sdk.unregisterEndpoint().debugLog(TAG, "signOut/unregisterEndpoint"),
                    Completable
                            .defer {
                                // Inside defer, the key id is read at subscription time. The store
                                // is cleared before the delete request, so local state is wiped
                                // even if the backend call fails. With no key id stored, this
                                // branch completes immediately.
                                val keyToDelete = store.keyId?.toString()
                                store.clear()
                                keyToDelete
                                        ?.let {
                                            backendApi
                                                    .deleteKeySetup(it)
                                                    .debugLog(TAG, "signOut/deleteKeySetup")
                                                    .onErrorComplete()
                                        }
                                        ?: Completable.complete()
                            }
            )

    override fun toString(): String {
        return "AssaAbloyWithBackendDoorLock($backendApi, $guestConfig)"
    }
}
