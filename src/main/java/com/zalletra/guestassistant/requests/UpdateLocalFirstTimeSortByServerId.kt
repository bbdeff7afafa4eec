/*
 * Orders items ascending by Note serverId. Each item is cast to Note, so other types throw.
 */
package com.zalletra.guestassistant.requests

import java.util.Comparator

class UpdateLocalFirstTimeSortByServerId<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Note).serverId, (b as Note).serverId)
}
