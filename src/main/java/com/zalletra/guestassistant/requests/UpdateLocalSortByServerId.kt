/*
 * Casts both items to Note and orders them ascending by serverId.
 */
package com.zalletra.guestassistant.requests

import java.util.Comparator

class UpdateLocalSortByServerId<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Note).serverId, (b as Note).serverId)
}
