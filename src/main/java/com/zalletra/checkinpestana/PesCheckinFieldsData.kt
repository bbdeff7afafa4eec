package com.zalletra.checkinpestana

import com.zalletra.checkinpestana.pestana.Guest
import java.io.Serializable

/**
 * What the Pestana check-in form collected: the reservation and name typed, and the guest list
 * being edited.
 */
data class PesCheckinFieldsData(
    var reservation: String? = null,
    var lastName: String? = null,
    var guests: MutableList<Guest> = mutableListOf()
) : Serializable
