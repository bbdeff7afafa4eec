// Stand-in for Koin 1.x's org.koin.android.ext.android.inject (koin-android 1.0, not served):
// activities and fragments look their dependencies up in the global container (the served Koin 2).
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.StandAloneContext

inline fun <reified T : Any> ComponentCallbacks.inject(name: String = "", scope: Scope? = null,
                                                       noinline parameters: ParameterDefinition = emptyParameterDefinition()): Lazy<T> =
        lazy { StandAloneContext.getKoin().koinContext.get<T>(name, scope, parameters) }
