/*
 * Shared constants for the check-in screens: intent extra keys and integer codes for check-in
 * availability states.
 */
package com.zalletra.checkinbguest.Fragments

class ParamsBguest {

    companion object {
        /**
         * The confirm fragment reads this key as a JSON string extra.
         */
        const val RESERVATION_OBJECT: String = "RESERVATION_OBJECT"
        const val LAST_NAME: String = "LAST_NAME"
        const val TENANT_ID: String = "TENANT_ID"
        const val SALT: String = "SALT"
        const val RESERVATION_NUMBER: String = "RESERVATION_NUMBER"

        const val Available: Int = 1
        const val CheckInOnlineCreated: Int = 2
        const val CheckInFrontDeskCreated: Int = 3
        const val NotAvailable: Int = 4
        const val CheckedIn: Int = 5
    }
}
