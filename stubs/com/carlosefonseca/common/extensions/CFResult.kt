// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): the
// outcome of a call, either a value or the error it failed with.
package com.carlosefonseca.common.extensions

sealed class CFResult<out T> {
    data class Success<out T>(val value: T) : CFResult<T>()
    data class Failure(val error: Throwable) : CFResult<Nothing>()
}
