/*
 * Builds the guest's own detail fields by passing each argument through to a matching field
 * builder, and fills in fixed text codes and icons where the caller gives none. Each call stands
 * alone and keeps no state.
 */
package com.zalletra.forms

import androidx.annotation.DrawableRes
import com.zalletra.common.R

/**
 * The guest's own details as form fields (see FormModel for the builders they use).
 */
object BasicFields {
    /**
     * defaultValue becomes the field's initial value. The label is a text code unless the caller
     * passes another.
     */
    fun name(defaultValue: String? = null, isRequired: Boolean = true, label: String = "Label_wdaa_form_name") =
        nameField(label, isRequired, initialValue = defaultValue)

    fun text(label: String, isRequired: Boolean = true, @DrawableRes iconRes: Int = R.drawable.ic_field_general, defaultValue: String? = null) =
        textField(label, isRequired, initialValue = defaultValue, iconRes = iconRes)

    /**
     * The email label is fixed, so unlike the name and text fields the caller can't change it.
     */
    fun email(value: String? = null, isRequired: Boolean = true) =
        emailField("Label_wdaa_form_email", isRequired, initialValue = value)

    fun password(value: String? = null) = passwordField(initialValue = value)

    fun phoneNumber(value: String?, label: String, isRequired: Boolean) =
        phoneField(label, isRequired, initialValue = value, iconRes = R.drawable.ic_field_phone)

    fun roomNumber(value: String?, label: String, isRequired: Boolean) =
        roomNumberField(label, isRequired, initialValue = value)
}
