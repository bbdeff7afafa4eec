/*
 * Storage contract for nullable backend setup and key ids, plus a clear operation.
 */
package com.zalletra.doorlock.backend

interface BackendStoreInterface {
    var setupId: Long?
    var keyId: Long?
    fun clear()
}
