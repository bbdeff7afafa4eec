package com.zalletra.voip

import com.zalletra.plugins.VOIPIntegration
import org.koin.dsl.module.module

public val sipModule = module {
    // Each binding is a single, so one shared instance serves all lookups.
    single { VOIPIntegrationImplementation() as VOIPIntegration }
    single { VoipManager(get()) as VoipManager }
}
