/*
 * Turns a pair of (current user, cached user) into a Completable that decides whether the cached
 * user for an entity becomes the registered user. Matching serverIds, or a cached user that is
 * User.NONE or has no positive serverId, complete at once. Otherwise the cached copy is registered
 * through the helper's user repository. Only after that registration completes are notifications
 * refreshed and requests and notes fetched. The returned Completable tracks only the registration.
 */
package com.zalletra.guest

import com.carlosefonseca.common.utils.Log
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.user.User
import com.zalletra.services.Entity

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import kotlin.Pair

import org.koin.standalone.get

class CachedUserMerger(private val helper: GuestHelper, private val entity: Entity) : Function<Pair<User, User>, CompletableSource> {
    override fun apply(pair: Pair<User, User>): CompletableSource {
        val (user, cachedUser) = pair

        return if (user.serverId == cachedUser.serverId) {
            Completable.complete()
        } else {
            if (cachedUser != User.NONE && cachedUser.serverId > 0) {
                Log.v(GuestHelper.TAG, "loadCachedUser -> Loading User in cache for current Entity:\n$entity\nCached $cachedUser")

                helper.userRepository.register(cachedUser.copy(1L)).doOnComplete {
                    Log.v(GuestHelper.TAG, "Cached User registered!")
                    Log.d("Load_requests_for_the_user", "Start Loading requests...")

                    val notificationsRepository: NotificationsRepository = helper.get()
                    notificationsRepository.refresh()

                    val requestsRepository: RequestsRepository = helper.get()
                    // This chain is subscribed here and never returned, so its failures are only
                    // logged and never reach updateModules. defer builds fetchLatestNotes only
                    // after fetchLatest completes. retry(10) resubscribes the whole chain, so a
                    // failing notes fetch refetches requests too.
                    requestsRepository.fetchLatest()
                            .doOnComplete { Log.d("Load_requests_for_the_user", "Requests were loaded!") }
                            .andThen(Completable.defer { requestsRepository.fetchLatestNotes() })
                            .retry(10)
                            .subscribe({ Log.d("Load_requests_for_the_user", "Notes and Requests were loaded!") }, { Log.e("Load_requests_for_the_user", "Notes and Requests were not loaded", it) })

                }
            } else {
                Log.v(GuestHelper.TAG, "No Cached User to load.")
                Completable.complete()
            }

        }
    }
}
