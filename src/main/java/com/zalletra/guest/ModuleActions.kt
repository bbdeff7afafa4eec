package com.zalletra.guest

import com.carlosefonseca.common.utils.Log
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinbguest.Popups.CheckinBGuestIntegration
import com.zalletra.common.Registry
import com.zalletra.plugins.TactalIntegration
import com.zalletra.radio.RadioIntegration
import com.zalletra.services.EntityType
import io.reactivex.functions.Action
import org.koin.standalone.get

// The module refreshes that GuestHelper.updateModules runs for each Loaded status.

internal fun checkinBGuestAction(settings: EntitySettingsStatus.EntitySettings) = Action { CheckinBGuestIntegration.refreshConfig(settings) }

internal fun radiosAction(settings: EntitySettingsStatus.EntitySettings) = Action { RadioIntegration.refreshConfig(settings) }

internal fun flightsAction(settings: EntitySettingsStatus.EntitySettings) = Action {
    Log.i(GuestHelper.TAG, "flights: ${settings.entityAirports?.map { it.iata }}")
}

internal fun billAction(settings: EntitySettingsStatus.EntitySettings) = Action {
    Log.i(GuestHelper.TAG, "bill: shortcut ${settings.billShortcut}, express checkout ${settings.expressCheckout}")
}

internal fun tactalAction(helper: GuestHelper, loaded: EntityConfig.Status.Loaded) = Action { helper.get<TactalIntegration>().refresh(loaded) }

/** A group keeps whether its home has sections, which picks the group-member screen. */
internal fun groupLayoutAction(loaded: EntityConfig.Status.Loaded, settings: EntitySettingsStatus.EntitySettings) = Action {
    if (loaded.config.entityType == EntityType.GROUP) Registry.groupUsesNewLayout = settings.homeScreenWithSections
}

internal val updateModulesCompleteAction = Action { Log.i(GuestHelper.TAG, "updateModules: Complete") }
