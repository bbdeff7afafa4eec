package com.zalletra.checkinnonius

/**
 * The check-in form's last values, kept in checkinFieldsStore to fill the form next time.
 */
data class CheckinFieldsData(
    val lastName: String? = null,
    val reservation: String? = null,
    val roomNumber: String? = null
)
