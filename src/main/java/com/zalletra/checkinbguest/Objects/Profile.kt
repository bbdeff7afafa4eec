/*
 * Groups a guest's id, primary flag, email and personal details.
 */
package com.zalletra.checkinbguest.Objects

data class Profile (
    var id: String? = null,
    var primary: Boolean? = null,
    var email: String? = null,
    var personal: Personal? = null
)
