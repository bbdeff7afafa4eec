/*
 * Unchecked exception whose message is the error text passed in.
 */
package com.zalletra.doorlock.backend

class BackendError(error: String) : RuntimeException(error)
