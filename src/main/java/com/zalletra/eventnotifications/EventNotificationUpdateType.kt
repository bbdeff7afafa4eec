/*
 * Two states an event notification update can report: Received or Handled.
 */
package com.zalletra.eventnotifications

enum class EventNotificationUpdateType {
    Received, Handled
}
