// Stand-in for Koin 1.x's org.koin.core.instance.InstanceRequest (not served): what to resolve,
// by name, type, scope and parameters.
package org.koin.core.instance

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

data class InstanceRequest(
        val name: String = "",
        val clazz: KClass<*>,
        val scope: Scope? = null,
        val parameters: ParameterDefinition
)
