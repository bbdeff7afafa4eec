/*
 * Lists the three kinds of call a log entry records.
 */
package com.zalletra.voip.common

enum class CallLogType {
    Incoming,
    Outgoing,
    Missed
}
