package com.zalletra.bill

import io.reactivex.functions.Action

internal class DoStuffDisposeAction2(private val repository : CheckoutRepository) : Action {
    override fun run() {
        // Same effect as DoStuffDisposeAction: stops polling until the next stored checkout.
        repository.doStuffDisposable?.dispose()
    }
}
