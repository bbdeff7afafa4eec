/*
 * Keeps the check-in home shortcut in a BehaviorSubject: refreshConfig sets or clears it from the
 * entity's settings, and each subscriber gets the latest value at once.
 */
package com.zalletra.checkinbguest.Popups

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.t
import com.zalletra.checkinbguest.R
import com.zalletra.common.ShortcutItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The home shortcut of the BGuest online check-in, shown while the entity has it configured. */
object CheckinBGuestIntegration {
    /**
     * Starts empty, so subscribers that arrive before any refreshConfig see no shortcut.
     */
    private val shortcut = BehaviorSubject.createDefault(Optional<ShortcutItem>(null))

    fun refreshConfig(settings: EntitySettingsStatus.EntitySettings) {
        // Every call emits and builds a new ShortcutItem, even when the outcome is the same as
        // before.
        shortcut.onNext(Optional(if (settings.checkinBGuestConfig != null) createShortcut() else null))
    }

    fun getShortcutObservable(): Observable<Optional<ShortcutItem>> = shortcut

    /**
     * Both click actions are null; only the intent is given.
     */
    private fun createShortcut() = ShortcutItem(
        text = t("ONLINE_CHECK_IN"),
        icon = R.drawable.icon_check_in,
        intent = CheckinBGuestPopup.intent(CFApp.storedContext),
        clickAction = null,
        longClickAction = null
    )
}
