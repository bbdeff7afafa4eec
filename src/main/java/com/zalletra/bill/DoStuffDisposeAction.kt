package com.zalletra.bill

import io.reactivex.functions.Action

/**
 *  Disposes the polling subscription started from [CheckoutRepository.doStuff].
 */
internal class DoStuffDisposeAction(private val repository : CheckoutRepository) : Action {
    override fun run() {
        // Disposing stops polling until storeCheckoutCompletable subscribes doStuff again.
        repository.doStuffDisposable?.dispose()
    }
}
