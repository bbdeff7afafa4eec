/*
 * Looks up an OpenDoorProviderIntegration in the Koin instance registry on every call, building
 * the request from the stored name, scope and parameters.
 */
package com.zalletra.home

import com.zalletra.plugins.OpenDoorProviderIntegration
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class ResolveOpenDoorProvider(private val component: KoinComponent,
        val name: String,
        val scope: Scope?,
        val parameters: ParameterDefinition
) : Function0<Any> {
    override fun invoke(): Any {
        // This differs from the membership resolver only in the requested type.
        val request = InstanceRequest(name, OpenDoorProviderIntegration::class, scope, parameters)
        return component.getKoin().instanceRegistry.resolve(request)
    }
}
