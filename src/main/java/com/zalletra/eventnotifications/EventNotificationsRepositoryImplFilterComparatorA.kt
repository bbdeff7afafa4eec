package com.zalletra.eventnotifications

/* Orders by dto id, highest first; a missing id counts as -1. */
internal class EventNotificationsRepositoryImplFilterComparatorA: Comparator<EventNotificationToProcess> {
        /**
         * Swapping the arguments gives descending order; ids 5, null, 9 sort as 9, 5, null.
         */
        override fun compare(a: EventNotificationToProcess, b: EventNotificationToProcess): Int =
                compareValues(b.dto.id?.toInt() ?:-1, a.dto.id?.toInt() ?:-1)
    }
