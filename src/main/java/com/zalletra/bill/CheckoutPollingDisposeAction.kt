package com.zalletra.bill

import io.reactivex.functions.Action

/**
 *  Disposes the polling subscription started from [CheckoutRepository.checkoutPolling].
 */
internal class CheckoutPollingDisposeAction(private val repository : CheckoutRepository) : Action {
    /**
     * Disposing an already disposed subscription has no further effect, so running this twice is
     * harmless.
     */
    override fun run() {
        // Disposing stops polling until storeCheckoutCompletable subscribes checkoutPolling again.
        repository.checkoutPollingDisposable.dispose()
    }
}
