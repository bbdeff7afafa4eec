/*
 * Casts every element to ShortcutItem: a null element throws NullPointerException, and any other
 * type throws ClassCastException.
 */
package com.zalletra.home

import com.zalletra.common.ShortcutItem
import io.reactivex.functions.Function

internal object ToShortcutItems : Function<List<Any?>, List<ShortcutItem>> {
    override fun apply(list: List<Any?>) = list.map { it!! as ShortcutItem }
}
