/*
 * Holds the guest's mobile phone number; it may be null.
 */
package com.zalletra.checkinbguest.Objects

data class PersonalExtended (
    var mobile_phone_number: String? = null
)
