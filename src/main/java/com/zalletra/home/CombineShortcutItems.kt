/*
 * Merges an eleven-slot array of values into one flat list for an RxJava pipeline, with the fixed
 * shortcuts given to the constructor placed around the array's contents.
 */
package com.zalletra.home

import com.carlosefonseca.common.extensions.Optional
import com.zalletra.common.ShortcutItem
import io.reactivex.functions.Function

/**
 * Builds the shortcut list: the member switch first, then the given list, then the
 * optional shortcuts in display order, then the entity screens and the requests.
 */
internal class CombineShortcutItems(
        private val changeMember: ShortcutItem?,
        private val entityScreensShortcuts: List<ShortcutItem?>,
        private val requestsShortcuts: List<ShortcutItem?>
) : Function<Array<Any?>, List<Any?>> {
    /**
     * Slots 0 to 9 must each hold an Optional and slot 10 a List; a shorter array or a different
     * type in a slot throws at the cast.
     */
    override fun apply(it: Array<Any?>): List<Any?> {
        val optional0 = it[0] as Optional<*>
        val optional1 = it[1] as Optional<*>
        val optional2 = it[2] as Optional<*>
        val optional3 = it[3] as Optional<*>
        val optional4 = it[4] as Optional<*>
        val optional5 = it[5] as Optional<*>
        val optional6 = it[6] as Optional<*>
        val optional7 = it[7] as Optional<*>
        val optional8 = it[8] as Optional<*>
        val optional9 = it[9] as Optional<*>
        val list = it[10] as List<*>
        // Empty Optionals and a null changeMember are dropped here, but null entries inside the
        // two constructor lists pass through unchanged.
        return listOfNotNull(changeMember) +
                list +
                listOfNotNull(optional9.item, optional3.item, optional5.item,
                        optional4.item, optional0.item, optional7.item, optional8.item, optional6.item,
                        optional1.item, optional2.item) +
                entityScreensShortcuts +
                requestsShortcuts
    }
}
