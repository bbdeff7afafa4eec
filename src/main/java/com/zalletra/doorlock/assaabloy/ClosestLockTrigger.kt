package com.zalletra.doorlock.assaabloy

import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionController

/**
 * Opens the closest reader in range (strongest signal) as soon as the scan sees it, and tells the
 * listener each time a lock comes into or goes out of range.
 */
class ClosestLockTrigger(private val listener: (Boolean) -> Unit) : OpeningTrigger() {

    private var lockInRange = false

    override fun onReadersInRange(controller: ReaderConnectionController, readers: List<Reader>) {
        val closest = readers.maxByOrNull { it.rssi }
        // The listener hears only switches between some and no reader in range, not every scan.
        if ((closest != null) != lockInRange) {
            lockInRange = closest != null
            listener(lockInRange)
        }
        // Opening is requested on every scan that sees a reader, not only when one first comes
        // into range.
        if (closest != null) controller.openReader(closest, OpeningType.PROXIMITY)
    }
}
