/*
 * Emits true once manager.configure() and manager.abto.initialize(true) have run, after first
 * checking that the required runtime permissions are granted. Any missing permission throws before
 * configuration starts. The cancellable tears the object down with destroy() when the subscription
 * is disposed.
 */
package com.zalletra.voip.abto

import android.Manifest
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.carlosefonseca.common.utils.Log

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class AbtoInitSubscriber(private val manager: SIPManager) : ObservableOnSubscribe<Boolean> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        manager.log("RegistrationInit ABTO")

        // All four must be granted. The message lists only those still denied, for example
        // "Missing permissions! android.permission.CAMERA".
        val permissions = listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.USE_SIP)
        val notGranted = permissions.filter {
            ContextCompat.checkSelfPermission(manager.appContext, it) != PackageManager.PERMISSION_GRANTED
        }
        if (notGranted.isNotEmpty()) throw RuntimeException("Missing permissions! ${notGranted.joinToString()}")

        try {
            // configure() runs before initialize(true). An IllegalStateException from either is
            // only logged, and true is still emitted below.
            manager.configure()
            manager.abto.initialize(true)
        } catch (e: IllegalStateException) {
            Log.e(SIPManager.TAG, "Can't init ABTO", e)
        }

        emitter.onNext(true)
        // This is registered after onNext, so destroy() runs only on later cancellation, not as
        // part of startup.
        emitter.setCancellable {
            manager.abto.destroy()
        }
    }
}
