/*
 * Registers the device's push token with the server and keeps the result as the one stored row.
 * registerToken uses create or update depending on whether the stored row has a server id. It
 * waits for an internet connection, then saves the token with the id the server returned.
 */
package com.zalletra.guestassistant.notifications

import com.zalletra.app.NetworkObservable
import io.objectbox.Box
import io.reactivex.Single

class PushTokenRepository(val box: Box<PushToken>, val apiv2: NotificationsApiV2) {

    companion object {
        private val TAG = PushTokenRepository::class.java.simpleName
    }

    fun registerToken(token: PushToken): Single<PushToken> {
        val oldToken = getToken()
        val request = if (oldToken?.serverId == null) {
            apiv2.registerToken(token.token, token.userId, token.appId, token.entityId)
        } else {
            apiv2.updateToken(oldToken.serverId, token.token, token.userId, token.appId, token.entityId)
        }
        // andThen subscribes to the request only after the connectivity Completable completes. If
        // the response has no id, serverId is stored as null, so the next call registers the token
        // again instead of updating it.
        return NetworkObservable.withInternetCompletable().andThen(request).map {
            token.copy(serverId = it.id?.toString()).apply { box.put(this) }
        }
    }

    // The stored token always lives under id 1
    private fun getToken(): PushToken? = box.get(1)
}
