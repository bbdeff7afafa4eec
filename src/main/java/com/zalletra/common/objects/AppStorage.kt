/*
 * Keeps app settings as one JSON object held in memory as a string and grouped into sections. A
 * section is named by the entity id as text, by GENERAL when no id is given, or by a caller-chosen
 * label, and each section maps keys to values. Every write parses the whole string, changes one
 * section and serialises it back, so nothing reaches disk until save() writes the string into
 * private SharedPreferences; load() replaces the in-memory copy with the stored one. The companion
 * hands out the instance through MakeSingleton, built from the private constructor.
 */
package com.zalletra.common.objects

import android.content.Context
import com.carlosefonseca.common.utils.Log
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.showLogAndTrace
import org.json.JSONException
import org.json.JSONObject

class AppStorage private constructor(var context: Context) {

    companion object : MakeSingleton<AppStorage, Context>(::AppStorage) {
        private val TAG = AppStorage::class.java.simpleName

        // These need to be accessible from the outside
        fun getCustomLabelForUser(serverId : Long) = "${StatisticConstants_ext.CUSTOM_LABEL_USER}_$serverId"
    }

    /**
     * Null means nothing is cached; otherwise this holds a serialised JSON object whose values are
     * per-section objects.
     */
    private var cache: String? = null

    override fun toString(): String {
        return cache ?: ""
    }

    /**
     * apply() updates the preferences in memory and writes to disk in the background. A null cache
     * removes the stored entry, because putString with null acts as remove.
     */
    fun save() {
        try {
            context.getSharedPreferences(StatisticConstants_ext.APPCACHE, Context.MODE_PRIVATE).edit().putString(StatisticConstants_ext.APPCACHEJSON, this.cache).apply()
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Overwrites any unsaved changes; a missing entry or a read failure leaves the cache null.
     */
    fun load() {
        var cacheString: String? = null
        try {
            cacheString = context.getSharedPreferences(StatisticConstants_ext.APPCACHE, Context.MODE_PRIVATE).getString(StatisticConstants_ext.APPCACHEJSON, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.cache = cacheString
    }

    /**
     * Parsing sits outside the try, so a malformed cache string throws to the caller.
     * getJSONObject throws when the section is missing, and the catch then puts a new section
     * holding only this key. Example: from {"GENERAL":{"a":1}}, set("b", 2) gives
     * {"GENERAL":{"a":1,"b":2}}, and set("c", 3, 5) adds "5":{"c":3}.
     */
    fun set(key: String, value: Any, entityId: Int? = null) {
        val entityStringId = entityId?.toString() ?: StatisticConstants_ext.GENERAL
        cache?.let { cacheString ->
            val cache = JSONObject(cacheString)
            try {
                cache.getJSONObject(entityStringId).put(key, value)
            } catch (e: Exception) {
                Log.d(TAG, e.message ?: "Error in 'set' function")
                cache.put(entityStringId, JSONObject().put(key, value))
            }
            this.cache = cache.toString()
        } ?: kotlin.run {
            this.cache = JSONObject().put(entityStringId, JSONObject().put(key, value)).toString()
        }
    }

    /**
     * Same flow as set, with label used verbatim as the section name; the annotation declares
     * JSONException for Java callers.
     */
    @Throws(JSONException::class)
    fun setWithCustomLabel(key: String, value: Any, label: String) {
        cache?.let { cacheString ->
            val cache = JSONObject(cacheString)
            try {
                cache.getJSONObject(label).put(key, value)
            } catch (e: Exception) {
                Log.d(TAG, e.message ?: "Error in 'set' function")
                cache.put(label, JSONObject().put(key, value))
            }
            this.cache = cache.toString()
        } ?: kotlin.run {
            this.cache = JSONObject().put(label, JSONObject().put(key, value)).toString()
        }
    }

    /**
     * Returns null when nothing is cached or when the section or key is missing; those lookups
     * throw, and the exception is logged rather than passed on.
     */
    operator fun get(key: String, entityId: Int? = null): Any? {
        val entityStringId = entityId?.toString() ?: StatisticConstants_ext.GENERAL
        cache?.let {
            try {
                Log.d(TAG, "get $key -> $entityStringId ")
                return JSONObject(it).getJSONObject(entityStringId).get(key)
            }
            catch (e: Exception)
            {
                showLogAndTrace(TAG, e) }
        }
        return null
    }

    fun getAsString(key: String, entityId: Int? = null): String? {
        val entityStringId = entityId?.toString() ?: StatisticConstants_ext.GENERAL
        cache?.let {
            try {
                return JSONObject(it).getJSONObject(entityStringId).getString(key)
            }
            catch (e: Exception) {
                showLogAndTrace(TAG, e)
            }
        }
        return null
    }

    fun getFromCustomLabel(key: String, label: String): Any? {
        cache?.let {
            try {
                Log.d(TAG, "get $key -> $label ")
                return JSONObject(it).getJSONObject(label).get(key)
            }
            catch (e: Exception)
            {
                showLogAndTrace(TAG, e) }
        }
        return null
    }

    /**
     * Malformed JSON is caught by the outer try and leaves the cache untouched. Nothing is saved
     * here, so the removal stays in memory only unless save() follows.
     */
    fun remove(key: String, entityId: Int? = null) {
        val entityStringId = entityId?.toString() ?: StatisticConstants_ext.GENERAL
        cache?.let { cache ->
            try {
                val cacheJson = JSONObject(cache)
                try {
                    cacheJson.getJSONObject(entityStringId).remove(key)
                } catch (e: Exception) {
                    showLogAndTrace(TAG, e)
                }
                this.cache = cacheJson.toString()
            }
            catch (e: Exception)
            {
                showLogAndTrace(TAG, e)
            }
        }
    }

    /**
     * save() runs even when the cache is null, which clears the stored entry.
     */
    fun removeAndSave(key: String, entityId: Int? = null) {
        val entityStringId = entityId?.toString() ?: StatisticConstants_ext.GENERAL
        cache?.let { cacheString ->
            val cache = JSONObject(cacheString)
            try {
                cache.getJSONObject(entityStringId).remove(key)
            } catch (e: Exception) {
                Log.d(TAG, e.message ?: "Error in 'remove' function")
            }
            this.cache = cache.toString()
        }
        this.save()
    }

    /**
     * Only the in-memory copy is cleared; the stored entry survives until save() is called.
     */
    fun removeAll() {
        this.cache = null
    }

    fun removeAllAndSave() {
        this.cache = null
        this.save()
    }

    /**
     * The list is written as one JSON array string, so ["a","b"] is stored under key as the text
     * ["a","b"], and get returns that String rather than a list.
     */
    fun setAsStringList(key: String, value: List<String>, entityId: Int? = null) {
        try {
            set(key, jacksonObjectMapper().writeValueAsString(value), entityId)
        }
        catch (e: Exception)
        {
            showLogAndTrace(TAG, e) }
    }

    /**
     * Decodes what setAsStringList stored. A missing key gives null without decoding, and a value
     * that is not a JSON array fails in Jackson and also yields null.
     */
    fun getAsStringList(key: String, entityId: Int? = null): List<String>? {
        try {
            return getAsString(key, entityId)?.let { jacksonObjectMapper().readValue(it) as List<String> }
        }
        catch (e: Exception)
        {
            showLogAndTrace(TAG, e)
        }
        return null
    }
}
