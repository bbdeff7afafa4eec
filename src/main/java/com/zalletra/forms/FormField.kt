package com.zalletra.forms

import androidx.annotation.DrawableRes
import com.carlosefonseca.common.utils.Image
import com.zalletra.app.t

/**
 * One field of a [Form]. [label] and [hint] are given as text codes and read back translated;
 * [labelCode] keeps the code, which is what the request keys on. Fields are compared by identity.
 */
class FormField(
    val type: FormFieldType,
    label: String?,
    val required: Boolean = true,
    hint: String? = null,
    value: String? = null,
    @DrawableRes icon: Int? = null,
    val capitalized: Boolean? = null
) {
    /**
     * The untranslated code, kept for the request.
     */
    val labelCode: String? = label
    /**
     * Translated on each read rather than stored.
     */
    val label: String? get() = labelCode?.let { t(it) }
    val hintCode: String? = hint
    /**
     * An empty hint code counts as no hint and is never passed to t.
     */
    val hint: String? get() = hintCode?.takeIf { it.isNotEmpty() }?.let { t(it) }
    val initialValue: String? = value
    /**
     * Null when the field has no icon.
     */
    val icon: Image? = icon?.let { Image.res(it) }
}

/**
 * The fields in display order and the text of the submit button.
 */
class Form(val fields: List<FormField>, val submitLabel: String)

/**
 * A field's row in the form: the row holding its label and the view that edits it.
 */
class FormFieldWithViews(val formField: FormField, val row: android.view.View, val fieldView: FormFieldInterface<*>)

/**
 * The view that edits a [FormField].
 */
interface FormFieldInterface<T> {
    val formField: FormField
    val result: T
    val isValid: Boolean
    /** Emits the field on each change of its value. */
    val observable: io.reactivex.Observable<out FormFieldInterface<T>>
    /**
     * Setting this also shows or hides the view's error.
     */
    var errorIsVisible: Boolean
    /**
     * Takes any value. Each view decides how to read it.
     */
    fun setValue(value: Any)
}
