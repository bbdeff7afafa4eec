package com.zalletra.guestassistant

import android.content.Context
import android.content.Intent
import com.zalletra.app.AppRoute
import com.zalletra.app.BasicRouting
import com.zalletra.app.IntentBuilder
import com.zalletra.guestassistant.notifications.NotificationsActivity
import com.zalletra.guestassistant.requests.RequestDetailsActivity
import com.zalletra.guestassistant.requests.RequestsActivity

/**
 * The guest assistant's own routes.
 */
sealed class GuestAssistantRouting : AppRoute {
    /** One request, by its local id. */
    data class RequestDetail(val requestId: Long) : GuestAssistantRouting()
}

/** The guest assistant opens on the guest's requests (there is no chat screen). */
fun guestAssistantIntentBuilder(): IntentBuilder = requestsIntentBuilder()

/**
 * Opens the requests list, built from the context given at each call, with no extras or flags.
 */
fun requestsIntentBuilder(): IntentBuilder = IntentBuilder { context -> Intent(context, RequestsActivity::class.java) }

/**
 * Opening the inbox marks all of its notifications read.
 */
fun notificationsIntentBuilder(): IntentBuilder = IntentBuilder { context -> Intent(context, NotificationsActivity::class.java) }

/**
 * A request from a push notification, which knows it by its server id.
 */
fun guestAssistantRequestIntent(route: BasicRouting.GuestAssistantRequest): (Context) -> Intent =
        { context -> Intent(context, RequestDetailsActivity::class.java).putExtra(RequestDetailsActivity.EXTRA_SERVER_ID, route.requestId) }
