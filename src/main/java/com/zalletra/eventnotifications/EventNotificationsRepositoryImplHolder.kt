package com.zalletra.eventnotifications

/**
 * What consumes one sync's events (StayEventsConsumer) for the repository [impl]; its completion
 * action hands the events back to [impl].
 */
internal interface EventNotificationsRepositoryImplHolder {
    /**
     * The repository whose handleReceivedNotifications the completion action calls with the sync's
     * events.
     */
    val impl: EventNotificationsRepositoryImpl
}

/** Once the one processed event is done, the whole list goes to handleReceivedNotifications. */
internal typealias StayEventsCompleteAction = EventNotificationsRepositoryImplHandleReceivedAction
