/*
 * Migrates stored concierge data into a registered User once the entity configuration has loaded,
 * and then resets the old data. upgradeConcierge builds the chain and completes at once when no
 * old user name exists. maybeUpgradeConcierge subscribes for older previous versions and only logs
 * failures, listing each cause of a CompositeException.
 */
package com.zalletra.concierge

import com.carlosefonseca.common.extensions.log
import com.carlosefonseca.common.extensions.logSubscribe
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.EntityConfig
import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.user.User

import io.reactivex.Completable
import io.reactivex.exceptions.CompositeException
import io.reactivex.internal.functions.Functions

private const val TAG = "UpgradeConcierge"

fun upgradeConcierge(): Completable {
    val oc = OldConcierge()
    if (oc.conciergeUserName == null) return Completable.complete()
    // Skips statuses that are not Loaded and takes the first Loaded one; completing earlier gives
    // NoSuchElementException.
    return EntityConfig.status
        .mapNotNull { it as? EntityConfig.Status.Loaded }
        .firstOrError().log(TAG, "2")
        .map {
            // userId becomes 0 when no old ID exists; the check-in location is fixed at (0.0,
            // 0.0).
            User(
                appId = it.appId,
                entityId = it.entity.id,
                name = oc.conciergeUserName,
                phone = oc.phoneNumber,
                email = oc.email,
                code = oc.conciergeUserCode,
                userId = oc.oldConciergeId?.toLong() ?: 0,
                room = oc.roomNumber,
                checkinLocation = Coord(0.0, 0.0),
            )
        }.log(TAG, "3")
        .flatMapCompletable { User.registerUser(it) }.log(TAG, "4")
        .doOnComplete { oc.reset() }
}

fun maybeUpgradeConcierge(previousVersion: Int) {
    if (previousVersion <= 859) {
        // Success does nothing; errors are logged and never rethrown.
        upgradeConcierge().logSubscribe(TAG, "Upgrade").subscribe(Functions.EMPTY_ACTION, {
            if (it is CompositeException) {
                Log.w(TAG,"Upgrade: error: ${it.message}")
                it.exceptions.forEach { e ->
                    Log.w(TAG, "  \\--> Upgrade: error ${e.message}", e)
                }
            } else {
                Log.w(TAG,"Upgrade: error: $it", it)
            }
        })
    }
}
