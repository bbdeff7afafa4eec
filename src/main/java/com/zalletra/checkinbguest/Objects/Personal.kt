package com.zalletra.checkinbguest.Objects

// Classe pour les informations personnelles
data class Personal(
    var title: String? = null,
    var first_name: String? = null,
    var last_name: String? = null,
    var extended: PersonalExtended? = null
)
