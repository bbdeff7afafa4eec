package com.zalletra.app

/**
 * The guest's contact details that forms start from.
 */
interface IUser {
    /**
     * Any detail may be null when it is unknown.
     */
    val name: String?
    val email: String?
    val phone: String?
    val room: String?
}
