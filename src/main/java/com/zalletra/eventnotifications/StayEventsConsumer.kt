/*
 * Receives batches of event notification DTOs as an RxJava Consumer. It filters each batch through
 * the repository for the user's reservation, then processes at most one checkout or stay update.
 * If one is found, its repository Completable is subscribed, and a completion action gets this
 * consumer and the full list. Otherwise the repository handles the list directly.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Log
import com.zalletra.api.EventNotificationDTO
import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Consumer

internal class StayEventsConsumer(
        private val repository: EventNotificationsRepositoryImpl,
        private val userData: User
) : Consumer<List<EventNotificationDTO>>, EventNotificationsRepositoryImplHolder {
    override val impl get() = repository

    override fun accept(events: List<EventNotificationDTO>) {
        // An empty batch triggers nothing, not even handleReceivedNotifications.
        if (events.isEmpty()) return

        val eventsToProcess = repository.filterEventNotifsToProcess(events, userData.reservationId)
        Log.d(EventNotificationsRepositoryImpl.TAG, "eligible event id's to process: ${eventsToProcess.map { it.dto.id }}")

        // Only the first match of each kind counts. For example, two UpdateRoom events yield only
        // the first, and even that one is skipped when a Checkout is present.
        val checkoutEvent = eventsToProcess.firstOrNull { it.dto.type == EventNotificationType.Checkout.name }
        val updateStayEvent = eventsToProcess.firstOrNull {
            it.dto.type == EventNotificationType.UpdateRoom.name
                    || it.dto.type == EventNotificationType.UpdateCheckoutDate.name
        }

        //just process one, a checkout takes precedence over a stay update
        val singleEventProcess = checkoutEvent?.let { repository.processCheckoutNotification(it) }
                ?: updateStayEvent?.let { repository.processStayUpdateNotification(it) }

        //once the processing completes, the whole received list is handed to the completion action
        singleEventProcess?.doOnComplete(StayEventsCompleteAction(this, events))
                ?.subscribeErrors(EventNotificationsRepositoryImpl.TAG, "Processing Notification")
                ?: repository.handleReceivedNotifications(events) //no stay update/checkout events
    }
}
