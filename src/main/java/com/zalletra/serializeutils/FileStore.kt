package com.zalletra.serializeutils

import io.reactivex.Maybe

/**
 * One value kept in a file of the app, read back after a restart.
 */
interface FileStore<T> {
    /** A file is there; it may still fail to read. */
    val probablyHasCache: Boolean

    /** The stored value, or [default] when there is none (or it can't be read). */
    fun read(default: T): T

    /** The stored value when subscribed; empty when there is none. */
    fun readMaybe(): Maybe<T>

    /**
     * Replaces any stored value.
     */
    fun write(value: T)

    /**
     * After this, read returns its default and readMaybe completes empty.
     */
    fun clear()
}
