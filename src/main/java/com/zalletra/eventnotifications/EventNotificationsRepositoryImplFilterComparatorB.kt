package com.zalletra.eventnotifications

/* Orders by dto id, highest first; a missing id counts as -1. */
internal class EventNotificationsRepositoryImplFilterComparatorB: Comparator<EventNotificationToProcess> {
        /**
         * Swapping the arguments gives descending order; ids 3, null, 7 sort as 7, 3, null.
         */
        override fun compare(a: EventNotificationToProcess, b: EventNotificationToProcess): Int =
                compareValues(b.dto.id?.toInt() ?:-1, a.dto.id?.toInt() ?:-1)
    }
