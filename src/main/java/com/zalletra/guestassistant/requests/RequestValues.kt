package com.zalletra.guestassistant.requests

/**
 * One answer of a request form: the field's label (key), its value and the field's code.
 */
data class RequestField(val key: String?, val value: String?, val code: String?)

/**
 * The names must match the server's content type names, since toContent maps them with valueOf.
 */
enum class RequestContentType { GENERIC, PLACE, COLLECTION, EVENT }

/**
 * The content (place, event …) a request was made from.
 */
data class RequestContent(val id: Long, val type: RequestContentType)

/**
 * The state of a request on the server.
 */
enum class RequestState { OPEN, IN_PROGRESS, COMPLETED, CANCELED }

/**
 * The booking a Uniworld excursion request carries (the excursion's code, its date and the number
 * of adults and children).
 */
data class UniworldRequest(val excursion: String?, val date: String?, val adults: Int?, val children: Int?)
