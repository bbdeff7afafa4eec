/*
 * Resolves a MembershipRepositoryInterface from the Koin instance registry each time it is
 * invoked, using the name, scope and parameters captured at construction.
 */
package com.zalletra.home

import com.zalletra.membership.MembershipRepositoryInterface
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class ResolveMembershipRepository(private val component: KoinComponent,
        val name: String,
        val scope: Scope?,
        val parameters: ParameterDefinition
) : Function0<Any> {
    /**
     * It returns Any so that it fits a Function0<Any> factory.
     */
    override fun invoke(): Any {
        val request = InstanceRequest(name, MembershipRepositoryInterface::class, scope, parameters)
        return component.getKoin().instanceRegistry.resolve(request)
    }
}
