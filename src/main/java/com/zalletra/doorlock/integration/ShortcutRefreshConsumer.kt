package com.zalletra.doorlock.integration

import com.zalletra.app.AppObservables
import io.reactivex.functions.Consumer

class ShortcutRefreshConsumer<T>() : Consumer<T> {
    override fun accept(it: T) {
        // Throws ClassCastException for anything other than a DoorLockStatus, so the refresh only
        // runs for that type.
        it as DoorLockStatus
        AppObservables.triggerShortcutRefresh()
    }
}
