/*
 * Maps a numeric SIP response status to a short reason phrase and a longer description. SIPManager
 * uses the phrase when a failed registration has no status text of its own.
 */
package com.zalletra.voip.abto

/**
 * Returns Pair(reason phrase, description). Codes not listed here fall through to the fixed
 * unknown pair instead of throwing, so any Int is accepted; for example, sipCode(418) gives
 * "UNKNOWN SIP CODE" twice.
 */
fun sipCode(code: Int): Pair<String, String> {
    return  when (code) {
        // Provisional 1xx codes start here. onRemoteAlerting handles 100, 180 and 183 with its own
        // texts and does not call this table.
        100 -> Pair("Trying", "Extended search being performed may take a significant time so a forking proxy must send a 100 Trying response.")
        180 -> Pair("Ringing", "Destination user agent received INVITE, and is alerting user of call.")
        181 -> Pair("Call is Being Forwarded", "Servers can optionally send this response to indicate a call is being forwarded.")
        182 -> Pair("Queued", "Indicates that the destination was temporarily unavailable, so the server has queued the call until the destination is available. A server may send multiple 182 responses to update progress of the queue.")
        // The phrase here is "Session Progress", which differs from the "Session in progress" text
        // that onRemoteAlerting logs for the same code.
        183 -> Pair("Session Progress", "This response may be used to send extra information for a call which is still being set up.")
        199 -> Pair("Early Dialog Terminated", "Can be used by User Agent Server to indicate to upstream SIP entities (including the User Agent Client (UAC)) that an early dialog has been terminated.")
        // Success codes (2xx); only three are listed.
        200 -> Pair("OK", "Indicates the request was successful.")
        202 -> Pair("Accepted", "Indicates that the request has been accepted for processing, but the processing has not been completed.")
        204 -> Pair("No Notification", "Indicates the request was successful, but the corresponding response will not be received.")
        // Redirection codes (3xx); the descriptions refer to the Contact field that carries the
        // new target.
        300 -> Pair("Multiple Choices", "The address resolved to one of several options for the user or client to choose between, which are listed in the message body or the message's Contact fields.")
        301 -> Pair("Moved Permanently", "The original Request-URI is no longer valid, the new address is given in the Contact header field, and the client should update any records of the original Request-URI with the new value.")
        302 -> Pair("Moved Temporarily", "The client should try at the address in the Contact field. If an Expires field is present, the client may cache the result for that period of time.")
        305 -> Pair("Use Proxy", "The Contact field details a proxy that must be used to access the requested destination.")
        380 -> Pair("Alternative Service", "The call failed, but alternatives are detailed in the message body.")
        // Client-failure codes (4xx) start here; this range covers most of the table.
        400 -> Pair("Bad Request", "The request could not be understood due to malformed syntax.")
        // For a failed registration with blank status text, 401 prints as
        // "RegistrationFailed[401:Unauthorized]".
        401 -> Pair("Unauthorized", "The request requires user authentication. This response is issued by UASs and registrars.")
        402 -> Pair("Payment Required", "Reserved for future use.")
        403 -> Pair("Forbidden", "The server understood the request, but is refusing to fulfill it.")
        404 -> Pair("Not Found", "The server has definitive information that the user does not exist at the domain specified in the Request-URI. This status is also returned if the domain in the Request-URI does not match any of the domains handled by the recipient of the request.")
        405 -> Pair("Method Not Allowed", "The method specified in the Request-Line is understood, but not allowed for the address identified by the Request-URI.")
        // The phrase "Not Acceptable" also appears for 606, so a reason phrase alone cannot
        // identify the code; the numeric code is kept beside it in RegistrationFailed's text.
        406 -> Pair("Not Acceptable", "The resource identified by the request is only capable of generating response entities that have content characteristics but not acceptable according to the Accept header field sent in the request.")
        407 -> Pair("Proxy Authentication Required", "The request requires user authentication. This response is issued by proxys.")
        408 -> Pair("Request Timeout", "Couldn't find the user in time. The server could not produce a response within a suitable amount of time, for example, if it could not determine the location of the user in time. The client MAY repeat the request without modifications at any later time. ")
        // For a failed registration with blank text, 409 prints as
        // "RegistrationFailed[409:Conflict]".
        409 -> Pair("Conflict", "User already registered.")
        410 -> Pair("Gone", "The user existed once, but is not available here any more.")
        411 -> Pair("Length Required", "The server will not accept the request without a valid Content-Length.")
        412 -> Pair("Conditional Request Failed", "The given precondition has not been met.")
        413 -> Pair("Request Entity Too Large", "Request body too large.")
        414 -> Pair("Request-URI Too Long", "The server is refusing to service the request because the Request-URI is longer than the server is willing to interpret.")
        415 -> Pair("Unsupported Media Type", "Request body in a format not supported.")
        416 -> Pair("Unsupported URI Scheme", "Request-URI is unknown to the server.")
        417 -> Pair("Unknown Resource-Priority", "There was a resource-priority option tag, but no Resource-Priority header.")
        420 -> Pair("Bad Extension", "Bad SIP Protocol Extension used, not understood by the server.")
        421 -> Pair("Extension Required", "The server needs a specific extension not listed in the Supported header.")
        422 -> Pair("Session Interval Too Small", "The received request contains a Session-Expires header field with a duration below the minimum timer.")
        423 -> Pair("Interval Too Brief", "Expiration time of the resource is too short.")
        424 -> Pair("Bad Location Information", "The request's location content was malformed or otherwise unsatisfactory.")
        428 -> Pair("Use Identity Header", "The server policy requires an Identity header, and one has not been provided.")
        429 -> Pair("Provide Referrer Identity", "The server did not receive a valid Referred-By token on the request.")
        433 -> Pair("Anonymity Disallowed", "The request has been rejected because it was anonymous.")
        436 -> Pair("Bad Identity-Info", "The request has an Identity-Info header, and the URI scheme in that header cannot be dereferenced.")
        437 -> Pair("Unsupported Certificate", "The server was unable to validate a certificate for the domain that signed the request.")
        438 -> Pair("Invalid Identity Header", "The server obtained a valid certificate that the request claimed was used to sign the request, but was unable to verify that signature.")
        439 -> Pair("First Hop Lacks Outbound Support", "The first outbound proxy the user is attempting to register through does not support the \"outbound\" feature of RFC 5626, although the registrar does.")
        440 -> Pair("Max-Breadth Exceeded", "If a SIP proxy determines a response context has insufficient Incoming Max-Breadth to carry out a desired parallel fork, and the proxy is unwilling/unable to compensate by forking serially or sending a redirect, that proxy MUST return a 440 response. A client receiving a 440 response can infer that its request did not reach all possible destinations. ")
        469 -> Pair("Bad Info Package", "If a SIP UA receives an INFO request associated with an Info Package that the UA has not indicated willingness to receive, the UA MUST send a 469 response, which contains a Recv-Info header field with Info Packages for which the UA is willing to receive INFO requests. ")
        470 -> Pair("Consent Needed", "The source of the request did not have the permission of the recipient to make such a request.")
        480 -> Pair("Temporarily Unavailable", "Callee currently unavailable.")
        481 -> Pair("Call/Transaction Does Not Exist", "Server received a request that does not match any dialog or transaction.")
        482 -> Pair("Loop Detected", "Server has detected a loop.")
        483 -> Pair("Too Many Hops", "Max-Forwards header has reached the value '0'.")
        484 -> Pair("Address Incomplete", "Request-URI incomplete.")
        485 -> Pair("Ambiguous", "Request-URI is ambiguous.")
        // 486 and 487 are the codes onCallError treats as an ordinary hang-up instead of an error
        // when the state is Disconnectable.
        486 -> Pair("Busy Here", "Callee is busy.")
        487 -> Pair("Request Terminated", "Request has terminated by bye or cancel.")
        488 -> Pair("Not Acceptable Here", "Some aspect of the session description or the Request-URI is not acceptable, or Codec issue.")
        489 -> Pair("Bad Event", "The server did not understand an event package specified in an Event header field.")
        491 -> Pair("Request Pending", "Server has some pending request from the same dialog.")
        493 -> Pair("Undecipherable", "Request contains an encrypted MIME body, which recipient can not decrypt.")
        494 -> Pair("Security Agreement Required", "The server has received a request that requires a negotiated security mechanism, and the response contains a list of suitable security mechanisms for the requester to choose between,")
        // Server-failure codes (5xx). For an outgoing call, onCallError combines 500 with an
        // invalid-URI message to clear the registration.
        500 -> Pair("Server Internal Error", "The server could not fulfill the request due to some unexpected condition.")
        501 -> Pair("Not Implemented", "The server does not have the ability to fulfill the request, such as because it does not recognize the request method. (Compare with 405 Method Not Allowed, where the server recognizes the method but does not allow or support it.)")
        502 -> Pair("Bad Gateway", "The server is acting as a gateway or proxy, and received an invalid response from a downstream server while attempting to fulfill the request.")
        // onCallError reports 503 on outgoing calls through DestinationUnreachableException.
        503 -> Pair("Service Unavailable", "The server is undergoing maintenance or is temporarily overloaded and so cannot process the request. A \"Retry-After\" header field may specify when the client may reattempt its request.")
        504 -> Pair("Server Time-out", "The server attempted to access another server in attempting to process the request, and did not receive a prompt response.")
        505 -> Pair("Version Not Supported", "The SIP protocol version in the request is not supported by the server.")
        513 -> Pair("Message Too Large", "The request message length is longer than the server can process.")
        580 -> Pair("Precondition Failure", "The server is unable or unwilling to meet some constraints specified in the offer.")
        // Global-failure codes (6xx); unlike the 4xx busy code, this one applies to every
        // destination.
        600 -> Pair("Busy Everywhere", "All possible destinations are busy. Unlike the 486 response, this response indicates the destination knows there are no alternative destinations (such as a voicemail server) able to accept the call.")
        603 -> Pair("Decline", "The destination does not wish to participate in the call, or cannot do so, and additionally the destination knows there are no alternative destinations (such as a voicemail server) willing to accept the call.")
        604 -> Pair("Does Not Exist Anywhere", "The server has authoritative information that the requested user does not exist anywhere.")
        606 -> Pair("Not Acceptable", "The user's agent was contacted successfully but some aspects of the session description such as the requested media, bandwidth, or addressing style were not acceptable.")
        607 -> Pair("Unwanted", "The called party did not want this call from the calling party. Future attempts from the calling party are likely to be similarly rejected.")
        else -> Pair("UNKNOWN SIP CODE", "UNKNOWN SIP CODE")

    }
}
