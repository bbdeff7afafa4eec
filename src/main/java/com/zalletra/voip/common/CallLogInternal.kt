/*
 * Plain list of call log entries, used as the Gson read target.
 */
package com.zalletra.voip.common

open class CallLogInternal : ArrayList<CallLogEntry>() {
    override val size: Int get() = super.size

    /**
     * The JVM name is changed so it does not clash with the JVM signature remove(int) that
     * removeAt already uses.
     */
    @JvmName("removeEntryAt")
    fun remove(i:Int):CallLogEntry = removeAt(i)
}
