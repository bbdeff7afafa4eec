// Stand-in for Koin 1.x (org.koin:koin-core 1.0, not served): the 1.x Koin holder, handing the
// work on to the served Koin 2 (io.insert-koin:koin-core 2.2.3).
package org.koin

import org.koin.core.KoinContext

class Koin(val koinContext: KoinContext)
