/*
 * Extension functions let subclasses call register, update or unregister on a ParamBuilder, each
 * forwarding to the matching ApiV2Client method.
 */
package com.zalletra.guestassistant.api1

import io.reactivex.Single

abstract class ApiV2Helper(val apiClient: ApiV2Client) {
    fun ParamBuilder.register(): Single<RegisterTokenResponse> {
        return apiClient.createToken(this)
    }

    fun ParamBuilder.update(): Single<RegisterTokenResponse> {
        return apiClient.updateToken(this)
    }

    fun ParamBuilder.unregister(): Single<Unit> {
        return apiClient.deleteToken(this)
    }
}
