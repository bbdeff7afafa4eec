/*
 * Lets Request store structured fields as text: the JSON converters go through Gson, and the state
 * is stored by its enum name. A null value passes through as null in both directions.
 */
package com.zalletra.guestassistant.requests

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter
import java.lang.reflect.Type

/**
 * Stores a property as JSON text.
 */
abstract class JsonConverter<T>(private val type: Type) : PropertyConverter<T, String> {
    override fun convertToEntityProperty(databaseValue: String?): T? = databaseValue?.let { gson.fromJson<T>(it, type) }

    override fun convertToDatabaseValue(entityProperty: T?): String? = entityProperty?.let { gson.toJson(it, type) }

    /**
     * A single Gson instance shared by every JsonConverter subclass.
     */
    private companion object {
        val gson = Gson()
    }
}

/**
 * The TypeToken keeps the key and value types, which a plain Map class would lose to erasure.
 */
class MapConverter : JsonConverter<Map<String, String>>(object : TypeToken<Map<String, String>>() {}.type)

class RequestFieldConverter : JsonConverter<List<RequestField>>(object : TypeToken<List<RequestField>>() {}.type)

class StringListConverter : JsonConverter<List<String>>(object : TypeToken<List<String>>() {}.type)

class RequestContentConverter : JsonConverter<RequestContent>(RequestContent::class.java)

class UniworldRequestConverter : JsonConverter<UniworldRequest>(UniworldRequest::class.java)

/**
 * Stores a RequestState by its name.
 */
class RequestStateConverter : PropertyConverter<RequestState, String> {
    // valueOf throws IllegalArgumentException for a stored name that matches no RequestState.
    override fun convertToEntityProperty(databaseValue: String?): RequestState? = databaseValue?.let { RequestState.valueOf(it) }

    override fun convertToDatabaseValue(entityProperty: RequestState?): String? = entityProperty?.name
}
