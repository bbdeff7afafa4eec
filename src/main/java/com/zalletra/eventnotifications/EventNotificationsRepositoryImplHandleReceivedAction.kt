/*
 * RxJava Action that, when run, passes the stored list of notification DTOs to the holder's impl.
 */
package com.zalletra.eventnotifications

import com.zalletra.api.EventNotificationDTO

import io.reactivex.functions.Action

internal class EventNotificationsRepositoryImplHandleReceivedAction(val owner: EventNotificationsRepositoryImplHolder,
                                                                              val eventNotifList: List<EventNotificationDTO>
): Action {

        override fun run() {
            // impl is read from the holder when run, not at construction.
            owner.impl.handleReceivedNotifications(eventNotifList)
        }

    }
