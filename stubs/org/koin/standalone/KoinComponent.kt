// Stand-in for Koin 1.x's org.koin.standalone.KoinComponent, inject and get (not served): a
// class that looks its dependencies up in the global container (the served Koin 2).
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope

interface KoinComponent {
    fun getKoin(): KoinContext = StandAloneContext.getKoin().koinContext
}

/** Looks [T] up on first use. */
inline fun <reified T : Any> KoinComponent.inject(name: String = "", scope: Scope? = null,
                                                  noinline parameters: ParameterDefinition = emptyParameterDefinition()): Lazy<T> =
        lazy { get<T>(name, scope, parameters) }

inline fun <reified T : Any> KoinComponent.get(name: String = "", scope: Scope? = null,
                                               noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
        getKoin().get(name, scope, parameters)
