package com.zalletra.stays

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.common.ShortcutItem
import io.reactivex.Observable

/**
 * The "your stays" feature, set from the entity's settings by YourStaysAction: whether its
 * shortcut is on, and the names of the group's hotels by their Pestana id.
 */
object StaysIntegration {
    /**
     * Off until set.
     */
    @JvmStatic
    var isShortcutEnabled: Boolean = false

    /**
     * Null until loaded and after ReservationsRepository.clear. A hotel's name may itself be null.
     */
    @JvmStatic
    var pesId2EntityNameCache: Map<String, String?>? = null

    /** The stays screen is not part of this code, so there is no shortcut to show. */
    fun getShortcutObservable(): Observable<Optional<ShortcutItem>> = Observable.just(Optional(null))
}
