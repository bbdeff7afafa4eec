package com.zalletra.doorlock.integration

import com.carlosefonseca.common.CFApp
import com.zalletra.doorlock.backend.BackendStore
import java.util.concurrent.Callable

/**
 * Calling this method will erase the stored contents of the [BackendStore].
 */
object ResetBackendCallable : Callable<Unit> {
    /**
     * Erases all stored backend contents using the app's stored context.
     */
    override fun call() = BackendStore(CFApp.getStoredContext()).clear()
}
