/*
 * Holds either a nullable value or an error; the no-argument constructor leaves both null.
 */
package com.zalletra.voip.common

data class Result<out T>(val value: T?, val error: Throwable? = null) {
	constructor(error: Throwable) : this(null, error)
	constructor() : this(null, null)
	
	init {
		error?.message
	}
}
