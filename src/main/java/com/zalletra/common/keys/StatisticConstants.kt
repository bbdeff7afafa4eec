package com.zalletra.common.keys

import com.zalletra.common.Analytics
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * The app's analytics, and the values it reports.
 */
object StatisticConstants : KoinComponent {
    /**
     * inject() resolves lazily from Koin on first use, not when the object loads.
     */
    val analytics: Analytics by inject()

    /** The ride apps a content's directions can be opened in. */
    enum class AppForDirections {
        CABIFY
    }
}
