/*
 * Shorthand builders for FormField: each top-level function fixes one FormFieldType and forwards
 * the label code, required flag, hint, initial value and drawable icon to the FormField
 * constructor. Most share the same defaults: required is true, and hint and initial value are
 * null. Field types that carry data (TABLE_NUMBER, QUANTITY and SELECT) get a fresh instance built
 * from the caller's arguments on every call. The functions hold no state.
 */
package com.zalletra.forms

import android.support.annotation.DrawableRes
import com.zalletra.app.t
import com.zalletra.common.R
import io.reactivex.subjects.PublishSubject

fun ratingField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.RATING, labelCode, required, hint, initialValue, iconRes)
fun urlField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.URL, labelCode, required, hint, initialValue, iconRes)
fun dateField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.DATE, labelCode, required, hint, initialValue, iconRes)
fun ccExpirationField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.CC_EXPIRATION, labelCode, required, hint, initialValue, iconRes)
fun timeField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.TIME, labelCode, required, hint, initialValue, iconRes)
fun endDateField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.END_DATE, labelCode, required, hint, initialValue, iconRes)
fun startDateField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.START_DATE, labelCode, required, hint, initialValue, iconRes)
fun anyDateField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.ANY_DATE, labelCode, required, hint, initialValue, iconRes)
/**
 * Country, email, room number, name, quantity and password fields default to their own icons;
 * every other builder here that has an icon parameter uses ic_field_general.
 */
fun countryField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_country) = FormField(FormFieldType.COUNTRY, labelCode, required, hint, initialValue, iconRes)
fun emailField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_email) = FormField(FormFieldType.EMAIL, labelCode, required, hint, initialValue, iconRes)
fun phoneField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.PHONE, labelCode, required, hint, initialValue, iconRes)
fun roomNumberField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_key) = FormField(FormFieldType.ROOM_NUMBER, labelCode, required, hint, initialValue, iconRes)
fun nameField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_name) = FormField(FormFieldType.NAME, labelCode, required, hint, initialValue, iconRes)

/**
 * The QR reader field is typed TABLE_NUMBER and carries its key, the PublishSubject given as
 * variableToTrack, and the button label after it has gone through t, so callers pass a label code
 * rather than display text. Its initial value defaults to an empty string instead of null.
 */
fun qrReaderField(key: String, variableToTrack: PublishSubject<String>, fieldLabelCode: String?, buttonLabelCode: String, required: Boolean = true, hint: String? = null, initialValue: String? = "", @DrawableRes iconRes: Int? = R.drawable.ic_field_general)
        = FormField(FormFieldType.TABLE_NUMBER(key, variableToTrack, t(buttonLabelCode)), fieldLabelCode, required, hint, initialValue, iconRes)

/**
 * initialValue is declared after min so that its default can read min. For example,
 * quantityField("qty", min = 1, max = 5) builds QUANTITY(1, 5) with initial value "1". Here
 * initialValue is a non-null String, unlike in the other builders.
 */
fun quantityField(labelCode: String?, required: Boolean = true, hint: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_quantity, min: Int = 0, max: Int = 99, initialValue: String = min.toString()) = FormField(FormFieldType.QUANTITY(min, max), labelCode, required, hint, initialValue, iconRes)
fun numberField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.NUMBER, labelCode, required, hint, initialValue, iconRes)
fun longTextField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general) = FormField(FormFieldType.LONG_TEXT, labelCode, required, hint, initialValue, iconRes)
/**
 * Only text fields pass a seventh argument, capitalized, which defaults to true; the other
 * builders leave that argument out.
 */
fun textField(labelCode: String?, required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_general, capitalized: Boolean? = true) = FormField(FormFieldType.TEXT, labelCode, required, hint, initialValue, iconRes, capitalized)
/**
 * This is the only builder whose label code has a default, so passwordField() can be called with
 * no arguments.
 */
fun passwordField(labelCode: String? = "form_password", required: Boolean = true, hint: String? = null, initialValue: String? = null, @DrawableRes iconRes: Int? = R.drawable.ic_field_key) = FormField(FormFieldType.PASSWORD, labelCode, required, hint, initialValue, iconRes)
/**
 * The options list goes into the SELECT type, and the initial value is passed by name. Required,
 * hint and icon are left out, so FormField's own defaults for them apply. initialValue has no
 * default, so callers must supply it, even if only as null.
 */
fun selectField(labelCode: String?, options: List<Any>, initialValue: String?) = FormField(FormFieldType.SELECT(options), labelCode, value = initialValue)
