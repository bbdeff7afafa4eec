/*
 * Registers one shared EventNotificationsRepositoryImpl, built over a new ApiEventNotifications,
 * for injection.
 */
package com.zalletra.eventnotifications

import org.koin.dsl.module.module

val eventNotificationsKoinModule = module {
    single<EventNotificationsRepository> {
        EventNotificationsRepositoryImpl(ApiEventNotifications())
    }
}
