// Stand-in for Koin 1.x's org.koin.core.parameter.ParameterDefinition (not served): the
// parameters given to a definition, as Koin 2's DefinitionParameters.
package org.koin.core.parameter

typealias ParameterDefinition = () -> DefinitionParameters

fun emptyParameterDefinition(): ParameterDefinition = { emptyParametersHolder() }
