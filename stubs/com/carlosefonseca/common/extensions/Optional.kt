// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): a
// holder for a value that may be null, since RxJava 2 streams cannot carry null.
package com.carlosefonseca.common.extensions

data class Optional<T>(val value: T?) {
    val item: T? get() = value
}
