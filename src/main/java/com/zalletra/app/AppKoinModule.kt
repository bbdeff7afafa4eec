package com.zalletra.app

import com.carlosefonseca.common.CFApp
import com.zalletra.common.Analytics
import com.zalletra.common.LogAnalytics
import com.zalletra.common.UserAgentInterceptorRequest
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.guestuapi.EnvironmentHeadersInterceptor
import com.zalletra.guestuapi.LanguageHeaderInterceptor
import com.zalletra.stays.Bd.ReservationsRepository
import org.koin.dsl.module.module

/**
 * The core's definitions: the server, the API client of the device with its headers, analytics,
 * the entity settings repository and the stays' reservations.
 */
val coreKoinModule = module {
    // A single is built once on first injection; later changes of Server.current are not seen
    // here.
    single { Server.current }
    single<Analytics> { LogAnalytics() }
    single { EnvironmentHeadersInterceptor.fromContext(CFApp.getStoredContext()) }
    single { LanguageHeaderInterceptor() }
    single {
        val server: Server = get()
        // The server is read once, so api and token come from the same one.
        DeviceApiClient(server.api, server.authToken, arrayOf(
            get<EnvironmentHeadersInterceptor>(),
            get<LanguageHeaderInterceptor>(),
            UserAgentInterceptorRequest.fromContext(CFApp.getStoredContext())
        ))
    }
    single<EntitySettingsRepository> { EntitySettingsRepositoryImpl(get()) }
    single { ReservationsRepository() }
}
