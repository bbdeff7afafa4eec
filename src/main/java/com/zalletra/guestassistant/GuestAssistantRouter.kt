/*
 * Maps app routes to intent builders for the guest assistant screens, and returns null for routes
 * it does not handle. Fixed routes reuse builders created lazily on first use. Routes carrying
 * data get a new builder on each call.
 */
package com.zalletra.guestassistant

import android.content.Intent
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppRoute
import com.zalletra.app.BasicRouting
import com.zalletra.app.IntentBuilder
import com.zalletra.app.RouteResolver
import com.zalletra.guestassistant.requests.RequestDetailsActivity

class GuestAssistantRouter : RouteResolver {
    /**
     * Created on the first request for that route, then returned again on later calls.
     */
    private val guestAssistantIB by lazy { guestAssistantIntentBuilder() }
    private val requestsIB by lazy { requestsIntentBuilder() }
    private val notificationsIB by lazy { notificationsIntentBuilder() }

    override fun get(route: AppRoute): IntentBuilder? {
        Log.i("GuestAssistantRouter get route: $route")

        // Fixed routes are matched by equality and data-carrying routes by type, so the latter can
        // read their fields.
        return if (route == BasicRouting.GuestAssistant) {
            guestAssistantIB
        } else if (route == BasicRouting.GuestAssistantRequests) {
            requestsIB
        } else if (route is BasicRouting.GuestAssistantRequest) {
            IntentBuilder(guestAssistantRequestIntent(route))
        } else if (route == BasicRouting.GuestAssistantNotifications) {
            notificationsIB
        } else if (route is GuestAssistantRouting.RequestDetail) {
            // The request id is taken from this route and put on the intent when the builder is
            // given a context.
            IntentBuilder { context -> Intent(context, RequestDetailsActivity::class.java).putExtra(RequestDetailsActivity.EXTRA_REQUEST_ID, route.requestId) }
        } else {
            null
        }
    }

}
