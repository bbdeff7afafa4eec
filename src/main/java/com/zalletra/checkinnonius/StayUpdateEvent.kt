/*
 * Kinds of stay change sent to stayUpdateEventPublisher subscribers.
 */
package com.zalletra.checkinnonius

enum class StayUpdateEvent {
    RoomChange,
    CheckoutDateChange
}
