/*
 * Holds the home shortcut for Pestana check-in in a BehaviorSubject. Subscribers get the current
 * value at once, and again each time refreshConfig runs with new entity settings. The shortcut
 * opens CheckinPestanaDialogActivity with a fixed CheckinDialogConfig that has no next screen, so
 * the dialog only closes when it finishes.
 */
package com.zalletra.checkinpestana

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.common.R
import com.zalletra.common.ShortcutItem
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The home shortcut of the Pestana check-in, shown while the entity has Pestana check-in on
 * ("pestana_checkin" and its PESID).
 */
object CheckinPestanaIntegration : KoinComponent {
    /**
     * Starts empty, so no shortcut shows before the settings are loaded.
     */
    private val shortcut = BehaviorSubject.createDefault(Optional<ShortcutItem>(null))

    fun refreshConfig(settings: EntitySettingsStatus.EntitySettings): Completable = Completable.fromAction {
        // Uses the same rule as CheckinPestanaRepository.refreshConfig: a blank PESID or a missing
        // "pestana_checkin" key leaves the shortcut out.
        val enabled = !settings.pestanaId.isNullOrBlank() && settings.hasKey("pestana_checkin")
        shortcut.onNext(Optional(if (enabled) createShortcut() else null))
    }

    /** PPG sign-out: the pre-checked-in reservation is forgotten. */
    fun reset() {
        get<CheckinPestanaRepositoryInterface>().signOut()
    }

    fun getShortcutObservable(): Observable<Optional<ShortcutItem>> = shortcut

    private fun createShortcut(): ShortcutItem {
        val config = CheckinDialogConfig(
            "ONLINE_CHECK_IN", null, R.drawable.icon_check_in,
            t("ONLINE_CHECK_IN"), t("following_info"), t("ONLINE_CHECK_IN"), t("label_wdaa_continue")
        )
        return ShortcutItem(
            text = t("ONLINE_CHECK_IN"),
            icon = R.drawable.icon_check_in,
            intent = CheckinPestanaDialogActivity.intent(CFApp.storedContext, config),
            clickAction = null,
            longClickAction = null
        )
    }
}
