package com.zalletra.checkinnonius

import com.zalletra.checkinpestana.CheckinPestanaRepository
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import org.koin.dsl.module.module

/** The check-in repositories, one of each for the whole app. */
val checkinModule = module {
    // Bound to the interface types, so injections must ask for the interface, not the class.
    single<CheckinNoniusRepositoryInterface> { CheckinNoniusRepository() }
    single<CheckinPestanaRepositoryInterface> { CheckinPestanaRepository() }
}
