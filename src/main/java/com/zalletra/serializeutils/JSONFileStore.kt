/*
 * Reads, writes and clears take the instance's lock. A write goes to a sibling temp file first and
 * is then renamed over the real one. A read failure is logged and gives null, so read returns its
 * default and readMaybe completes empty.
 */
package com.zalletra.serializeutils

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.Log
import io.reactivex.Maybe
import io.swagger.client.ApiClient
import java.io.File
import java.lang.reflect.Type

/**
 * Keeps one value as JSON in the file `<name>.json` of the app's files directory.
 * [type] is the value's full type (a TypeToken's type for generic values).
 */
class JSONFileStore<T>(private val name: String, private val type: Type) : FileStore<T> {

    /**
     * The path is resolved again from the stored context on every access.
     */
    private val file: File get() = File(CFApp.getStoredContext().filesDir, "$name.json")

    /**
     * This checks only that the file exists, not that it parses.
     */
    override val probablyHasCache: Boolean get() = file.exists()

    private fun readOrNull(): T? = synchronized(this) {
        val f = file
        if (!f.exists()) return null
        try {
            gson.fromJson<T>(f.readText(), type)
        } catch (e: Exception) {
            Log.w(TAG, "Can't read $name", e)
            null
        }
    }

    override fun read(default: T): T = readOrNull() ?: default

    /**
     * The read runs on each subscription, and a null result makes the Maybe complete empty.
     */
    override fun readMaybe(): Maybe<T> = Maybe.fromCallable<T> { readOrNull() }

    override fun write(value: T) = synchronized(this) {
        val f = file
        val tmp = File(f.parentFile, "${f.name}.tmp")
        tmp.writeText(gson.toJson(value, type))
        // The rename keeps the old file intact if writing fails. When the rename is refused, the
        // old file is deleted and the rename tried once more.
        if (!tmp.renameTo(f)) {
            f.delete()
            tmp.renameTo(f)
        }
        Unit
    }

    override fun clear() = synchronized(this) {
        file.delete()
        Unit
    }

    companion object {
        private val TAG = JSONFileStore::class.java.simpleName
        private val gson = ApiClient.getGson()
    }
}
