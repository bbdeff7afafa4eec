/*
 * Resolves a VOIPIntegration through the given component's Koin registry each time invoke runs,
 * passing a possibly null scope straight into the request.
 */
package com.zalletra.home

import com.zalletra.plugins.VOIPIntegration
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class ResolveVoipIntegration(private val component: KoinComponent,
        val name: String,
        val scope: Scope?,
        val parameters: ParameterDefinition
) : Function0<Any> {
    override fun invoke(): Any {
        val request = InstanceRequest(name, VOIPIntegration::class, scope, parameters)
        return component.getKoin().instanceRegistry.resolve(request)
    }
}
