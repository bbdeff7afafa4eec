package com.zalletra.bill

import org.koin.dsl.module.module

/** One shared CheckoutRepository: it polls the requested checkout while it lives. */
val billModule = module {
    // single: every injection gets this one instance, so status and polling are shared.
    single<CheckoutRepositoryInterface> { CheckoutRepository() }
}
