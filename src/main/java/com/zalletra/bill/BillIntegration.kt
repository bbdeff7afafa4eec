/*
 * Combines three streams (entity config, the current user and the checkout status) into whether
 * checkout is offered. Each offer then fetches the bill and builds the shortcut. switchMapSingle
 * drops a pending bill request whenever any input changes, so only the latest offer's shortcut is
 * emitted.
 */
package com.zalletra.bill

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.Optional
import com.zalletra.api.ApiApiInterface
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.common.ShortcutItem
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.DeviceApiClient
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject

/**
 * The home shortcut of the express checkout: shown to a registered guest while the entity offers
 * it and no checkout is pending or done; it opens the checkout dialog with the bill's balance.
 */
object BillIntegration : KoinComponent {
    /**
     * Koin injection is lazy, so both repositories are resolved on first use.
     */
    private val checkoutRepo by inject<CheckoutRepositoryInterface>()
    private val userRepo by inject<UserRepositoryInterface>()
    /**
     * Created on the first bill fetch.
     */
    private val api: ApiApiInterface by lazy { get<DeviceApiClient>().createService(ApiApiInterface::class.java) }

    /**
     * The ids that both the bill request and the dialog need.
     */
    private class Offer(val entityId: Long, val chatUserId: Long)

    /**
     * combineLatest emits nothing until each of the three sources has emitted once.
     */
    fun getShortcutObservable(): Observable<Optional<ShortcutItem>> =
        Observable.combineLatest(EntityConfig.status, userRepo.userObservable, checkoutRepo.status,
            Function3<EntityConfig.Status, com.zalletra.guestassistant.user.User, com.zalletra.guestassistant.CheckoutStatus, Optional<Offer>> { status, user, checkout ->
                val open = checkout.state == CheckoutRequestState.AVAILABLE || checkout.state == CheckoutRequestState.ERROR
                /**
                 * All four conditions must hold. AVAILABLE and ERROR both count as open, so a
                 * failed checkout brings the shortcut back, while a Loaded entity with
                 * expressCheckout and a registered user but an UNAVAILABLE checkout gives an empty
                 * Optional.
                 */
                Optional(if (status is EntityConfig.Status.Loaded && status.settings.expressCheckout && user.isUser && open)
                    Offer(status.config.entityId, user.serverId) else null)
            })
            .switchMapSingle { offer -> offer.value?.let(::createShortcut) ?: Single.just(Optional<ShortcutItem>(null)) }

    /** The balance comes from the guest's bill; without it the server checks no amount. */
    private fun createShortcut(offer: Offer): Single<Optional<ShortcutItem>> =
        api.InStay_GetBill(null, offer.chatUserId.toString(), null, null, offer.entityId, null)
            .map { it.total ?: -1.0 }
            .onErrorReturnItem(-1.0)
            .map { total ->
                val config = CheckoutDialogConfig(R.drawable.icon_check_out, null, t("Check_out"), offer.entityId,
                    offer.chatUserId, total.takeIf { it >= 0 })
                // A missing total or a failed bill request has become -1.0 by this point, and
                // takeIf turns it into a null amount; a total of 125.5 passes unchanged.
                Optional(ShortcutItem(
                    text = t("Check_out"),
                    iconRes = R.drawable.icon_check_out,
                    destination = BillCheckoutDialogActivity.intent(CFApp.storedContext, config)
                ))
            }
}
