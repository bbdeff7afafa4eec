/*
 * Defines the express checkout status kept on a user, and converts it to and from JSON text for
 * ObjectBox. A null goes through both ways as null.
 */
package com.zalletra.guestassistant

import com.google.gson.Gson
import io.objectbox.converter.PropertyConverter

enum class CheckoutRequestState { DONE, ERROR, AVAILABLE, UNAVAILABLE }

/**
 * The express checkout state kept on the user.
 */
data class CheckoutStatus(val state: CheckoutRequestState,
                          val checkoutId: Long?,
                          val message: String?,
                          val isCheckedOut: Boolean?)

/**
 * Stores a CheckoutStatus as JSON.
 */
class CheckoutConverter : PropertyConverter<CheckoutStatus, String> {
    /**
     * Gson fills the fields by reflection, so JSON without a state gives a null state despite the
     * non-null type.
     */
    override fun convertToEntityProperty(databaseValue: String?): CheckoutStatus? =
            databaseValue?.let { Gson().fromJson(it, CheckoutStatus::class.java) }

    override fun convertToDatabaseValue(entityProperty: CheckoutStatus?): String? = entityProperty?.let { Gson().toJson(it) }
}
