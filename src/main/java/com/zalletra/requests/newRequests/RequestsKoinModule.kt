package com.zalletra.requests.newRequests

import org.koin.dsl.module.module

/**
 * The Uniworld service (made on first use, from the loaded entity's `uniworld_url`) and its checker.
 */
val requestsModule = module {
    // Built on first injection, which throws unless a loaded entity has a uniworld_url.
    single { UniworldApi.create() }
    single { UniworldChecker(get(), get()) }
}
