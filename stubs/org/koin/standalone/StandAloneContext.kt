// Stand-in for Koin 1.x's org.koin.standalone.StandAloneContext (not served): the global
// container, which is the served Koin 2 global context (started on first use when nothing
// started it before).
package org.koin.standalone

import org.koin.Koin
import org.koin.core.KoinContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

object StandAloneContext {
    private var koin: Koin? = null

    @Synchronized
    fun getKoin(): Koin {
        val koin2 = GlobalContext.getOrNull() ?: startKoin { }.koin
        return koin?.takeIf { it.koinContext.koin === koin2 } ?: Koin(KoinContext(koin2)).also { koin = it }
    }

    /** Adds the definitions of [modules] to the global container. */
    fun loadKoinModules(vararg modules: Module) {
        getKoin().koinContext.koin.loadModules(modules.toList())
    }
}
