/*
 * A PMS guest record: serializable, with every field optional and mutable.
 */
package com.zalletra.hub

import java.io.Serializable

data class PmsGuest(
    var title: String? = null,
    var name: String? = null,
    var firstName: String? = null,
    var lastName: String? = null
) : Serializable
