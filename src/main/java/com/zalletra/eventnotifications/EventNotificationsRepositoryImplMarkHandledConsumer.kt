/*
 * RxJava Consumer that, on receiving an update DTO, logs at info level that the stored
 * notification was handled.
 */
package com.zalletra.eventnotifications

import com.carlosefonseca.common.utils.Log
import com.zalletra.api.EventNotificationDTO
import com.zalletra.api.EventNotificationUpdateDTO

import io.reactivex.functions.Consumer

internal class EventNotificationsRepositoryImplMarkHandledConsumer(val notification: EventNotificationDTO) : Consumer<EventNotificationUpdateDTO> {
        /**
         * The update DTO is not read; the id comes from the notification given at construction,
         * and a null id would print as "null".
         */
        override fun accept(t: EventNotificationUpdateDTO) {
            Log.i(EventNotificationsRepositoryImpl.TAG, "Event Notification handled -> id:" + notification.id)
        }
    }
