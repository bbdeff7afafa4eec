/*
 * Sends push-token calls to the server: each method builds its parameters with ParamBuilder, then
 * calls register, update or unregister on the result.
 */
package com.zalletra.guestassistant.notifications

import com.zalletra.guestassistant.api1.ApiV2Client
import com.zalletra.guestassistant.api1.ApiV2Helper
import com.zalletra.guestassistant.api1.ParamBuilder
import com.zalletra.guestassistant.api1.RegisterTokenResponse
import io.reactivex.Single

/**
 * lang is a function, so the current language is read on each register or update call rather than
 * fixed at construction.
 */
class NotificationsApiV2(client: ApiV2Client, val lang: () -> String) : ApiV2Helper(client) {


    fun registerToken(token: String, userId: Long, appId: Long, entityId: Long): Single<RegisterTokenResponse> {
        return ParamBuilder.registerPushToken(token, userId, lang(), appId, entityId).register()
    }

    fun updateToken(id: String, token: String, userId: Long, appId: Long, entityId: Long): Single<RegisterTokenResponse> {
        return ParamBuilder.updatePushToken(id, token, userId, lang(), appId, entityId).update()
    }

    /**
     * Unregistering sends only the token id and the app id, with no language or user.
     */
    fun unregisterToken(tokenId: String, appId: Long): Single<Unit> {
        return ParamBuilder.unregisterPushToken(tokenId, appId).unregister()
    }

}
