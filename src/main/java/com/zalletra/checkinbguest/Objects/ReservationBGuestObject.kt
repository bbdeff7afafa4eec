package com.zalletra.checkinbguest.Objects

// Classe pour les réservations
data class ReservationBGuestObject (
    var id: String? = null,
    var redeem: String? = null,
    var token: String? = null,
    var status: StatusBGuest? = null,
    var providers: ProviderBGuest? = null,
    var reservation: ReservationInfo? = null
)
