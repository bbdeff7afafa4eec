/*
 * Exception for a contact number in an unusable format, optionally wrapping its cause.
 */
package com.zalletra.voip.common

class InvalidContactNumberFormat(msg: String, cause: Throwable? = null) : Exception(msg, cause)
