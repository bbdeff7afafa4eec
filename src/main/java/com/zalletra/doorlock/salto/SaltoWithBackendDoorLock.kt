/*
 * Connects a guest stay to a door lock through a backend service and a BLE SDK. `setup` asks the
 * backend to create a key for the guest's device, room and stay dates, stores the returned key id
 * and passes the credential id to `sdk` as the mobile key. `openDoor` later reads that mobile key,
 * so `setup` must finish first. `signOut` clears the local store and SDK key, then asks the
 * backend to delete the key.
 */
package com.zalletra.doorlock.salto

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.doorlock.DoorLockGuestConfig
import com.zalletra.doorlock.DoorLockInterface
import com.zalletra.doorlock.backend.BackendApiClient
import com.zalletra.doorlock.backend.BackendStoreInterface
import com.zalletra.doorlock.backend.CreateKeyRequest
import com.zalletra.doorlock.backend.KeyResponse
import com.zalletra.showLogAndTrace
import com.saltosystems.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks
import com.saltosystems.justinmobile.sdk.ble.JustinBle
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.Result
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import org.threeten.bp.ZoneOffset

class SaltoWithBackendDoorLock(private val backendApi: BackendApiClient,
                               private val guestConfig: DoorLockGuestConfig,
                               private val sdk: SaltoSDKWrapper,
                               private val store: BackendStoreInterface) : DoorLockInterface {

    override fun toString(): String = "$TAG($backendApi, $guestConfig)"

    override fun isReady(): Single<Boolean> = sdk.isMobileKeyReady()

    /**
     * Logs the value on success, or the throwable on error, without changing the stream.
     */
    fun <T> Single<T>.log(msg: String): Single<T> = doOnEvent { t: T, e: Throwable? ->
        AppObservables.log("$TAG.$msg: ${t ?: e}")
    }

    /**
     * `map` only calls `setMobileKey`, and its result is dropped. `ignoreElement` also drops the
     * readiness flag, so setup completes even when `isReady` emits false.
     */
    override fun setup(): Completable = getCredentialId()
            .map { sdk.setMobileKey(it.credentialId) }
            .flatMap { isReady() }
            .log("setup/isReady")
            .ignoreElement()
            .doOnComplete { Log.r(TAG, "Setup Completed!") }
            .doOnError { Log.w(TAG, "Setup Error!", it) }


    fun getCredentialId(): Single<KeyResponse> {

        return with(backendApi) {
            // Stay dates keep the same instant but get a UTC offset, e.g. 15:00+02:00 is sent as
            // 13:00Z.
            createKey(CreateKeyRequest(
                    tenant = backendConfig.tenant,
                    device_id = guestConfig.deviceId,
                    room_number = guestConfig.room,
                    arrival_date = guestConfig.checkinDate.withOffsetSameInstant(ZoneOffset.UTC),
                    departure_date = guestConfig.checkoutDate.withOffsetSameInstant(ZoneOffset.UTC)
            ))
                    .debugLog(TAG, "getCredentialId")
                    .flatMap {
                        // A missing id fails the Single here, before anything is stored.
                        val keyId = it.id ?: throw IllegalArgumentException("Key Id is null!")
                        // The id is saved before the next backend step, so `signOut` can delete
                        // the key even if that step later fails.
                        store.keyId = keyId
                        retryGetKeyUntilCredentialId(keyId.toString())
                    }
        }
    }

    override fun openDoor(): Single<Boolean> {

        try {
            // If no mobile key is set, the `!!` throws inside the subscribe lambda, and RxJava
            // delivers that as an error. The Single only completes on opResult 2 or 3, or through
            // `onFailure`.
            return Single.create<Boolean> { emitter ->
                JustinBle.getInstance(CFApp.storedContext).startOpening(sdk.getMobileKey()!!, object : IJustinBleResultAndDiscoverCallbacks {

                    override fun onPeripheralFound() {
                        Log.d(TAG, "Salto DoorLock found ")
                    }

                    override fun onSuccess(result: Result) {
                        // opResult: 3 = access rejected, 2 = access granted
                        when (result.opResult){
                            3 -> {
                                Log.d(TAG, "Access rejected")
                                emitter.onSuccess(false)
                            }
                            2 -> {
                                Log.d(TAG, "Access granted")
                                emitter.onSuccess(true)
                            }
                            else -> { }
                        }
                    }

                    override fun onFailure(e: JustinException) {
                        showLogAndTrace(TAG, e)
                        CodeUtils.toast(e.message.toString())
                        emitter.onError(e)
                    }
                })
            }
        } catch (e: JustinException) {
            e.printStackTrace()
            Log.d(TAG, Unit.toString())
        }
        return Single.just(false)
    }

    private fun doesNotHavePermission(context: Context, permission: String?): Boolean {
        // A null permission returns false, the same as a granted one.
        return permission != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * `defer` reads the store when `signOut` is subscribed, not when the class is built.
     */
    override fun signOut() = Completable.mergeArrayDelayError(Completable.defer(defRemoveKey))

    /**
     * The id is read before `store.clear()` removes it. A failed backend delete is turned into
     * completion, so sign-out still completes after the local state is cleared.
     */
    private val defRemoveKey: () -> CompletableSource = {
        val id = store.keyId?.toString()
        store.clear()
        sdk.clearMobileKey()
        if (id != null) backendApi.deleteKeySetup(id).debugLog(TAG, "signOut/deleteKeySetup").onErrorComplete()
        else Completable.complete()
    }

    companion object {
        private val TAG = SaltoWithBackendDoorLock::class.java.simpleName
    }
}
