/*
 * A PMS rights record: serializable, with an optional express-checkout flag.
 */
package com.zalletra.hub

import java.io.Serializable

data class PmsRights(
    var hasExpressCheckout: Boolean? = null
) : Serializable
