// Stand-in for Koin 1.x's org.koin.dsl.module.module (not served): the module DSL (single,
// factory, get), written with the served Koin 2 DSL.
package org.koin.dsl.module

import org.koin.core.module.Module

fun module(createOnStart: Boolean = false, override: Boolean = false, definition: Module.() -> Unit): Module =
        org.koin.dsl.module(createOnStart, override, definition)
