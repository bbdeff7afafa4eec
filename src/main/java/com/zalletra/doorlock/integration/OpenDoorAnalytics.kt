/*
 * Forwards door-lock flow events to the injected Analytics service. The three shortcut events use
 * the HOME_SCREEN category and the SELECT_SETUP_DOORLOCK or SELECT_OPEN_DOOR action. Their label
 * tells whether a check-in is still needed. Every other event goes under the DOORLOCK category
 * with a fixed action name.
 */
package com.zalletra.doorlock.integration

import android.app.Activity
import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object OpenDoorAnalytics : KoinComponent {
    /**
     * Koin resolves this on first access, so Koin must be started with an Analytics definition
     * before any event method runs.
     */
    val analytics: Analytics by inject()
    const val CAT = "DOORLOCK"

    internal fun shortcutCheckin() = analytics.event("HOME_SCREEN", "SELECT_SETUP_DOORLOCK", "NEEDS_CHECKIN")
    internal fun shortcutSetup() = analytics.event("HOME_SCREEN", "SELECT_SETUP_DOORLOCK", "ALREADY_CHECKED_IN")
    internal fun shortcutOpenDoor() = analytics.event("HOME_SCREEN", "SELECT_OPEN_DOOR")

    /**
     * Free-form action under the DOORLOCK category, for actions without a dedicated method below.
     */
    internal fun event(action: String) = analytics.event(CAT, action)
    internal fun screen(activity: Activity, name: String) = analytics.screen(activity, name)

    internal fun setupIntro() = analytics.event(CAT, "SETUP_INTRO")
    internal fun setupConfiguring() = analytics.event(CAT, "SETUP_CONFIGURING")
    internal fun setupCancel() = analytics.event(CAT, "SETUP_CANCEL")
    internal fun setupRetry() = analytics.event(CAT, "SETUP_RETRY")
    internal fun setupSuccessful() = analytics.event(CAT, "SETUP_SUCCESSFUL")
    internal fun setupFailed() = analytics.event(CAT, "SETUP_FAILED")

    internal fun scanning() = analytics.event(CAT, "SCANNING")
    internal fun doorOpened() = analytics.event(CAT, "DOOR_OPENED")
    internal fun doorFailed() = analytics.event(CAT, "DOOR_FAILED")
    internal fun cancelScanning() = analytics.event(CAT, "CANCEL_SCANNING")
    internal fun retryScanning() = analytics.event(CAT, "RETRY_SCANNING")
}
