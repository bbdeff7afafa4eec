/*
 * Holds one reservation's guest, contact, stay and locale details as plain strings.
 */
package com.zalletra.checkinbguest.Objects

/**
 * All twelve properties are mutable, nullable and default to null, so an instance can be built
 * empty and filled in later; equality and copy cover every one.
 */
data class ReservationInfo(
        var externalKey:   String? = null,
        var accessCode:    String? = null,
        var firstName:     String? = null,
        var lastName:      String? = null,
        var name:          String? = null,
        var number:        String? = null,
        var email:         String? = null,
        var periodStart:   String? = null,
        var periodEnd:     String? = null,
        var room:          String? = null,
        var languageCode:  String? = null,
        var countryCode:   String? = null
)
