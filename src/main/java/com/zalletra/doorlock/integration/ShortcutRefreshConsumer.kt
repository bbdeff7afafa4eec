/*
 * Triggers a shortcut refresh for each item; the cast throws ClassCastException before the refresh
 * when an item is not a DoorLockStatus.
 */
package com.zalletra.doorlock.integration

import com.zalletra.app.AppObservables
import io.reactivex.functions.Consumer

class ShortcutRefreshConsumer<T>() : Consumer<T> {
    override fun accept(item: T) {
        item as DoorLockStatus
        AppObservables.triggerShortcutRefresh()
    }
}
