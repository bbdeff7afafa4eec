package com.zalletra.eventnotifications

/**
 * Kinds of stay change that an event notification can report.
 */
enum class EventNotificationType {
    /**
     * The room of a stay has changed.
     */
    UpdateRoom,

    /**
     * The checkout date has changed.
     */
    UpdateCheckoutDate,

    /**
     * The stay has checked out.
     */
    Checkout,
}
