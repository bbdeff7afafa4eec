/*
 * Holds optional email and password values; both default to null.
 */
package com.zalletra.membership

data class AuthenticationFieldsData(val email: String? = null, val password: String? = null)
