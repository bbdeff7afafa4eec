package com.zalletra.deeplink

import java.io.Serializable

/**
 * Serializable so it can be passed inside an Intent or Bundle; the nested Tenant is
 * Serializable too.
 */
data class DeeplinkResponse (
        var code: String,
        var url: String,
        var tenant: Tenant,
        var payload: String
) : Serializable
