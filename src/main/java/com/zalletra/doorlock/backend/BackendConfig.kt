/*
 * Backend base URL plus tenant, compared by value as a data class.
 */
package com.zalletra.doorlock.backend

data class BackendConfig(val url: String, val tenant: String)
