// Stand-in for Koin 1.x's org.koin.core.KoinContext (not served): lookups by type and name, the
// instance registry and the properties, all done by the served Koin 2 container it wraps.
package org.koin.core

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class KoinContext(val koin: Koin) {

    val instanceRegistry = InstanceRegistry()

    val propertyResolver = PropertyResolver()

    /** The instance bound to [T] (under [name], when not empty). */
    inline fun <reified T : Any> get(name: String = "", scope: Scope? = null,
                                     noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
            instanceRegistry.resolve(InstanceRequest(name, T::class, scope, parameters)) as T

    inner class InstanceRegistry {
        fun resolve(request: InstanceRequest): Any {
            val qualifier = request.name.takeIf { it.isNotEmpty() }?.let { named(it) }
            return request.scope?.get(request.clazz, qualifier, request.parameters)
                    ?: koin.get(request.clazz, qualifier, request.parameters)
        }
    }

    inner class PropertyResolver {
        fun containsKey(key: String): Boolean = koin.getProperty<Any>(key) != null

        @Suppress("UNCHECKED_CAST")
        fun <T> getValue(key: String): T? = koin.getProperty<Any>(key) as T?

        fun delete(key: String) = koin.deleteProperty(key)
    }
}
