/*
 * Builds the door-lock implementation for a chosen provider, pairing the backend client with that
 * vendor's SDK wrapper and a backend store. The client is created once per factory and shared by
 * every lock it returns. The wrapper and store are created anew on each call, from the stored
 * application context.
 */
package com.zalletra.doorlock.integration

import com.assaabloy.mobilekeys.api.MobileKeysException
import com.carlosefonseca.common.CFApp
import com.zalletra.doorlock.DoorLockGuestConfig
import com.zalletra.doorlock.DoorLockInterface
import com.zalletra.doorlock.assaabloy.AssaAbloySDKWrapper
import com.zalletra.doorlock.assaabloy.AssaAbloyWithBackendDoorLock
import com.zalletra.doorlock.backend.BackendApiClient
import com.zalletra.doorlock.backend.BackendConfig
import com.zalletra.doorlock.backend.BackendStore
import com.zalletra.doorlock.salto.SaltoSDKWrapper
import com.zalletra.doorlock.salto.SaltoWithBackendDoorLock

class ProviderFactory(private val backendConfig: BackendConfig, private val guestConfig: DoorLockGuestConfig) {
    private val backendApi = BackendApiClient(backendConfig)

    /**
     * Declared so that Java callers must handle MobileKeysException.
     */
    @Throws(MobileKeysException::class)
    fun makeDoorLock(provider: DoorLockProviders): DoorLockInterface {
        // With no else branch, this when must cover every DoorLockProviders value, so a new
        // provider will not compile until it has a branch here.
        return when (provider) {
            DoorLockProviders.ASSA_ABLOY -> AssaAbloyWithBackendDoorLock(backendApi, guestConfig, AssaAbloySDKWrapper(CFApp.storedContext), BackendStore(CFApp.storedContext))
            DoorLockProviders.SALTO -> SaltoWithBackendDoorLock(backendApi, guestConfig, SaltoSDKWrapper(CFApp.storedContext), BackendStore(CFApp.storedContext))
        }
    }
}
