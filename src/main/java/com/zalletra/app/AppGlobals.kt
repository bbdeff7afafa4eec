/*
 * Package-level helpers: a replaceable string-lookup function and a shortcut to the standalone
 * Koin context.
 */
package com.zalletra.app

import org.koin.core.KoinContext
import org.koin.standalone.StandAloneContext

var t: (String) -> String = { id -> id.resource }

val koinContext: KoinContext
	get() = StandAloneContext.getKoin().koinContext
