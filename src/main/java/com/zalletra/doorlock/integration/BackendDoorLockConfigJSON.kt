/*
 * Turns a raw backend door lock record into a typed config, and reads one value from a Firebase
 * database reference as a suspending call. load registers a single-value listener and resumes the
 * coroutine once, either with the snapshot value or with the error.
 */
package com.zalletra.doorlock.integration

import com.carlosefonseca.common.utils.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.zalletra.doorlock.backend.BackendConfig
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

data class BackendDoorLockConfigJSON(
    val enabled: Boolean = true,
    val url: String? = null,
    val tenant: String? = null
) {
    fun convertIfOk(): DoorLockConfig.BackendDoorLockConfig? {
        // A missing url or tenant yields null rather than a config with defaults.
        val url = url ?: return null
        val tenant = tenant ?: return null

        return DoorLockConfig.BackendDoorLockConfig(enabled = enabled, backendConfig = BackendConfig(url, tenant))
    }
}

suspend inline fun <reified T> DatabaseReference.load() = suspendCoroutine<T> { cont ->
    addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            // Logs, then fails the suspended caller with the error.
            Log.e("DatabaseReference", "DatabaseError", error.toException())
            cont.resumeWithException(error.toException())
        }

        override fun onDataChange(snapshot: DataSnapshot) {
            // Resumes with null when the snapshot holds no data, even if T is non-null.
            cont.resume(snapshot.getValue(T::class.java))
        }

    })
}
