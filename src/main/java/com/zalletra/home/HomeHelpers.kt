package com.zalletra.home

import android.app.Activity
import com.zalletra.common.LocationManager
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import io.reactivex.Completable

fun findEntity() = EntityRepository.tryGetEntity()

fun findConfiguration() = ConfigurationManager.getConfiguration()

/** The app keeps no GDPR consent screen: nothing to open. */
fun checkOpenGDPR(activity: Activity): Completable = Completable.complete()

/** Refreshes the device's known position (when the app may use the location). */
object LocationUpdater {
    fun updateLocation(activity: Activity) {
        // The returned value is not used here. The call is made for its effect inside
        // LocationManager.
        LocationManager.manager.getCurrentSelectedLocation()
    }
}
