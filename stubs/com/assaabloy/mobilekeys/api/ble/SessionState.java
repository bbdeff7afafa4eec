// Stand-in for the ASSA ABLOY Mobile Keys SDK: the states of a BLE reader session.
package com.assaabloy.mobilekeys.api.ble;

public enum SessionState {
    CLOSED,
    CONNECTED,
    SUBSCRIBED,
    UNSUBSCRIBED,
    TRANSMIT,
    RECEIVE,
    DISCONNECTING,
    DISCONNECTED
}
