/*
 * Holds a member's profile as mutable strings, with the birth date split into day, month and year,
 * and is Serializable.
 */
package com.zalletra.membership

import java.io.Serializable

data class MembershipProfile(
        var boss: String,
        var dob_day: String,
        var dob_month: String,
        var dob_year: String,
        var email: String,
        var firstname: String,
        var gender: String,
        var lastname: String,
        var tipple: String
) : Serializable
