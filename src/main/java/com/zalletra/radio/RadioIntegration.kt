package com.zalletra.radio

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.Optional
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.common.ShortcutItem
import com.zalletra.radio.Objects.RadiosObject
import io.reactivex.Observable

/** The home shortcut of the radio screen, shown while the entity's settings ask for it ("radios"). */
object RadioIntegration {
    /** The stations the radio screen shows; the tree has no source of them yet. */
    @JvmStatic var radios: List<RadiosObject> = emptyList()

    /**
     * Follows the config status: no shortcut until the config is loaded, or while radiosShortcut
     * is off. Each emission captures radios as they are at that moment.
     */
    fun getShortcutObservable(): Observable<Optional<ShortcutItem>> = EntityConfig.status.map { status ->
        Optional(if (status is EntityConfig.Status.Loaded && status.settings.radiosShortcut)
            ShortcutItem(text = t("Radio"), iconRes = R.drawable.radio_default_icon,
                destination = RadioActivity.getIntent(CFApp.getStoredContext(), radios)) else null)
    }
}
