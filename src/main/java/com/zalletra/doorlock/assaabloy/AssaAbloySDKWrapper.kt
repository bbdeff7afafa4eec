/*
 * Wraps the ASSA ABLOY Mobile Keys SDK in RxJava types. Endpoint setup, update and unregister
 * calls go through MobileKeysCallbackCompletable and become Completables or Singles. Key checks
 * publish to keyStatus, and scan emits one LockStatus per opening. All members share one SDK
 * singleton and the companion flag hasBeenInitialized. checkMobileKeyStatus rewrites the lock
 * service codes on the reader controller's scan configuration, and scan then uses that
 * configuration. Constructing the wrapper starts applicationStartup, and scan fails unless
 * endpoint setup has completed.
 */
package com.zalletra.doorlock.assaabloy

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class AssaAbloySDKWrapper(private val context: Context) {

    companion object {
        /**
         * Shared by every wrapper in the process. It is set as soon as applicationStartup returns,
         * not when its transaction completes.
         */
        var hasBeenInitialized = false
        internal val TAG = AssaAbloySDKWrapper::class.java.simpleName
    }

    /**
     * Read only when the lazy scanConfiguration is first built. Codes taken from key labels are
     * written to the controller's configuration instead.
     */
    private var lockServiceCode: Int = 1

    private val scanConfiguration: ScanConfiguration by lazy {
        ScanConfiguration.Builder(arrayOf<OpeningTrigger>(TapOpeningTrigger(context)), lockServiceCode)
                .setScanMode(ScanMode.OPTIMIZE_PERFORMANCE)
                .setRssiSensitivity(RssiSensitivity.HIGH)
                .build()
    }

    private val apiConfiguration: ApiConfiguration by lazy {
        ApiConfiguration.Builder()
                .setApplicationId(context.packageName)
                .setApplicationDescription(context.packageName)
                .build()
    }

    /**
     * getInstance returns a process-wide singleton, and initialize runs only if it is not yet
     * initialized. If several wrappers exist, the first one's configurations win.
     */
    private val mobileKeysApi: MobileKeysApi by lazy {
        val instance = MobileKeysApi.getInstance()
        if (!instance.isInitialized) {
            instance.initialize(context, apiConfiguration, scanConfiguration)
        }
        instance
    }

    internal val mobileKeys: MobileKeys by lazy {
        mobileKeysApi.mobileKeys
    }


    /**
     * Replays the latest status to new subscribers. Only checkMobileKeyStatus pushes values.
     */
    val keyStatus: BehaviorSubject<KeyStatus> = BehaviorSubject.create()

    /**
     * Attached to the root opening trigger only while a scan runs. Its callback only logs.
     */
    internal val closestLockTrigger = ClosestLockTrigger { inRange ->
        Log.r(TAG, "onLockInRange $inRange")
    }

    init {
        // Forces the lazy SDK setup at construction, so building the wrapper initializes the SDK.
        // Errors are only logged.
        initialize().subscribeErrors(TAG, "Init")
    }

    enum class LockStatus {
        Unlocked,
        Rejected
    }

    enum class KeyStatus {
        /**
         * checkMobileKeyStatusInternal produces only NONE or READY.
         */
        NONE, TOO_SOON, READY, TOO_LATE
    }

    fun checkMobileKeyStatus(): KeyStatus {
        val status = checkMobileKeyStatusInternal()
        Log.r(TAG, "checkMobileKeyStatus: $status")
        keyStatus.onNext(status)
        return status
    }

    /**
     * If listing keys fails, the result is treated as no keys, which gives NONE. Otherwise each
     * label's text after the last '|' is parsed as an int: "Front|42" gives 42. A label without
     * '|' is parsed whole, and a non-numeric tail throws NumberFormatException, which the
     * MobileKeysException handler does not catch.
     */
    private fun checkMobileKeyStatusInternal(): KeyStatus {

        try {

            val keys = try {
                mobileKeys.listMobileKeys()
            } catch (e: Exception) {
                Log.w(TAG, "List keys failed. Considering NO KEYS - $e")
                emptyList<MobileKey>()
            }
            if (keys.isEmpty()) {
                return KeyStatus.NONE
            }

            // Each key label ends with "|<lock service code>"
            val lockServiceCodes = keys.map { it.label.substring(it.label.lastIndexOf("|") + 1).toInt() }
            // Replaces the controller's service codes, so scanning looks for readers that match
            // the keys held.
            connectionController.scanConfiguration.setLockServiceCodes(*lockServiceCodes.toIntArray())

            return KeyStatus.READY
        } catch (e: MobileKeysException) {
            Log.w(TAG, "checkMobileKeyStatus Error", e)
            return KeyStatus.NONE
        }
    }

    /**
     * The status is checked when this method is called, not on subscription. Any status other than
     * READY becomes an error, so the Single never emits false.
     */
    fun isMobileKeyReady(): Single<Boolean> {
        val mobileKeyStatus = checkMobileKeyStatus()
        return when (mobileKeyStatus) {
            KeyStatus.READY -> Single.just(true)
            else -> Single.error(Exception("mobileKeyStatus is $mobileKeyStatus"))
        }
    }

    /**
     * An update that reports the endpoint as not set up becomes an error before the key check
     * runs.
     */
    fun updateEndpointAndCheckIfReady(): Single<Boolean> {
        return endpointUpdate().flatMap { success ->
            if (success) isMobileKeyReady()
            else Single.error<Boolean>(Exception("Endpoint update failed."))
        }
    }

    fun endpointSetup(invitationId: String): Single<Boolean> {
        // The SDK call is deferred until subscription. After the callback completes, setup
        // completion is read fresh from the SDK.
        return Completable.create { emitter -> mobileKeys.endpointSetup(MobileKeysCallbackCompletable(emitter), invitationId) }
                .andThen(Single.fromCallable { mobileKeys.isEndpointSetupComplete })
    }

    fun endpointUpdate(): Single<Boolean> {
        return Completable.create { emitter -> mobileKeys.endpointUpdate(MobileKeysCallbackCompletable(emitter)) }
                .andThen(Single.fromCallable { mobileKeys.isEndpointSetupComplete })
    }

    fun unregisterEndpoint(): Completable {
        return Completable.create { emitter -> mobileKeys.unregisterEndpoint(MobileKeysCallbackCompletable(emitter)) }
    }

    /**
     * Generic forms of the create-then-read pattern above, used by initialize.
     */
    private inline fun completableCallback(crossinline f: (MobileKeysCallback) -> Unit): Completable =
            Completable.create { f(MobileKeysCallbackCompletable(it)) }

    private inline fun runAndReturnEndpointSetup(crossinline f: (MobileKeysCallback) -> Unit): Single<Boolean> =
            completableCallback(f).andThen(Single.fromCallable { mobileKeys.isEndpointSetupComplete })

    /**
     * When already initialized, isEndpointSetupComplete is read eagerly at call time rather than
     * on subscription.
     */
    private fun initialize(): Single<Boolean> =
            if (hasBeenInitialized) Single.just(mobileKeys.isEndpointSetupComplete) else {
                runAndReturnEndpointSetup {
                    mobileKeys.applicationStartup(it)
                    hasBeenInitialized = true
                }
            }

    /**
     * tryOnError avoids an undeliverable-error crash if the subscriber has already disposed.
     */
    class MobileKeysCallbackCompletable(val emitter: CompletableEmitter) : MobileKeysCallback {

        override fun handleMobileKeysTransactionCompleted() {
            emitter.onComplete()
        }

        override fun handleMobileKeysTransactionFailed(error: MobileKeysException) {
            emitter.tryOnError(error)
        }
    }

    /**
     * Comes from the same singleton that mobileKeysApi initializes.
     */
    private val connectionController by lazy {
        MobileKeysApi.getInstance().readerConnectionController
    }

    internal val bluetoothAdapter: BluetoothAdapter by lazy { BluetoothAdapter.getDefaultAdapter() }

    /**
     * A cold Single: each subscription runs this body again. A running scan is stopped first. A
     * failing require throws inside create and reaches the subscriber as an error.
     */
    val scan: Single<LockStatus> = Single.create<LockStatus> { emitter ->
        if (connectionController.isScanning) connectionController.stopScanning()
        require(!connectionController.isScanning) { "Is already scanning!" }
        require(mobileKeys.isEndpointSetupComplete) { "Endpoint is not setup!" }

        Log.r(TAG, "endpointInfo: ${mobileKeys.endpointInfo}")

        val readerConnectionCallback = ReaderConnectionCallback(context).apply {
            registerReceiver(object : ReaderConnectionListener {

                override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) {
                    Log.r(TAG, "onReaderConnectionOpened $reader")
                }

                override fun onReaderConnectionFailed(reader: Reader, openingType: OpeningType, openingStatus: OpeningStatus) {
                    Log.r(TAG, "onReaderConnectionFailed $reader $openingType; $openingStatus")
                }

                override fun onReaderConnectionClosed(reader: Reader, openingResult: OpeningResult) {
                    Log.r(TAG, "onReaderConnectionClosed: $reader ${openingResult.openingStatus}")

                    val statusPayload = openingResult.statusPayload
                    // A missing or empty payload counts as an unlock. A non-empty payload is
                    // judged by didUnlock.
                    if (statusPayload == null || statusPayload.isEmpty()) {
                        Log.r(TAG, "onReaderConnectionClosed: Status: ${openingResult.openingStatus} Type: ${openingResult.openingType}")
                        Log.r(TAG, "onReaderConnectionLockInRangeOnClosed: DOOR_OPENED")
                        emitter.onSuccess(LockStatus.Unlocked)
                    } else {
                        if (PayloadHelper.ByteArrayHelper.didUnlock(statusPayload)) {
                            Log.r(TAG, "onReaderConnectionClosed: DOOR_UNLOCKED_SUCCESS")
                            emitter.onSuccess(LockStatus.Unlocked)
                        } else {
                            Log.r(TAG, "onReaderConnectionClosed: DOOR_OPENED_FAILED")
                            emitter.onSuccess(LockStatus.Rejected)
                        }
                    }
                    // onSuccess also disposes the emitter, which runs the cancellable below. That
                    // removes the trigger and unregisters this receiver.
                    connectionController.stopScanning()
                }
            })
        }

        fun startScanning() {
            // Removed again in stopScanning, so repeated scans do not stack triggers.
            connectionController.scanConfiguration.rootOpeningTrigger.add(closestLockTrigger)
            Log.r(TAG, "START SCANNING")
            connectionController.startScanning()
        }

        fun stopScanning() {
            Log.r(TAG, "STOP SCANNING")
            connectionController.stopScanning()
            connectionController.scanConfiguration.rootOpeningTrigger.remove(closestLockTrigger)
            readerConnectionCallback.unregisterReceiver()
        }

        var btSubscription: Disposable? = null

        // Runs on dispose, error or success, so cleanup happens in every case.
        emitter.setCancellable {
            stopScanning()
            btSubscription?.dispose()
        }

        if (bluetoothAdapter.isEnabled) {
            startScanning()
        } else {
            // enable() only requests the change, and false means the request was refused.
            if (!bluetoothAdapter.enable()) {
                emitter.tryOnError(Exception("Failed to enable Bluetooth!"))
            } else {
                // takeUntil passes the STATE_ON item through and then completes. TURNING_ON shows
                // a toast, ON starts scanning, and any other state fails the scan, including -1
                // when the extra is missing.
                btSubscription = RxBroadcast.fromBroadcast(context, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
                        .map { intent ->
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                        }
                        .takeUntil { it == BluetoothAdapter.STATE_ON }
                        .doOnNext { state ->
                            when (state) {
                                BluetoothAdapter.STATE_TURNING_ON -> CodeUtils.toast("Turning bluetooth on...")
                                BluetoothAdapter.STATE_ON -> startScanning()
                                else -> emitter.tryOnError(Exception("Bluetooth is not ON"))
                            }
                        }
                        .subscribeErrors(TAG, "Listening for Bluetooth")
            }
        }
    }

}
