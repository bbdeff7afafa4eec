/*
 * Builds an Android form screen: each form field becomes a vertical row holding a label and an
 * input view chosen by the field's type. `layout` and `viewsAndFields` are created lazily, and
 * `layout` stays empty until `build()` links the start and end date pickers and attaches the rows.
 * After that, callers use `validateForm` to flag bad input, `toKeyValueMap` or the `valueOf*`
 * lookups to read answers, and `storeFields` to save persistent values to `AppStorage`. All of
 * these read every field, including rows that the filter kept off screen.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.parseAsHtml
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.CompoundPlacement
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.ViewUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.zalletra.isPersistent
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.common.objects.AppStorage
import io.reactivex.Completable
import io.reactivex.Observable
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import kotlin.math.roundToInt

/**
 * Builds the UI of a form.
 * Gets the inflated Views from [layout] and knows about the [viewsAndFields] to be able to collect the data.
 *
 * @param context context
 * @param form form
 * @param icons true to show icons
 */
class FormUI(
    val context: Context,
    val form: Form,
    val icons: Boolean = true,
    val showOptionalLabels: Boolean = true,
    val filter: ((FormFieldWithViews) -> Boolean)? = null,
    val activity: Activity? = null,
) {

    /**
     * Root container for the rows, padded 16dp on every side; at density 2.0 that is 16 × 2.0 =
     * 32px.
     */
    val layout: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            (16 * ImageUtils.getDensity()).roundToInt().also { setPadding(it, it, it, it) }
        }
    }

    /**
     * Rows are built once, on first access, in the order of `form.fields`. The filter is not
     * applied here, so validation, storage and lookups also cover fields that are never shown.
     */
    val viewsAndFields: List<FormFieldWithViews> by lazy {
        form.fields.map { rowFromField(it) }
    }

    fun build(): Completable {

        // Link the StartDate with the EndDate views

        val startDate = viewsAndFields.firstOrNull { it.formField.type == FormFieldType.START_DATE }?.fieldView as? DateField
        // Only the first START_DATE and the first END_DATE are linked, and only when both are
        // `DateField`s, which `rowFromField` always creates for these two types.
        if (startDate != null) {
            val endDate = viewsAndFields.firstOrNull { it.formField.type == FormFieldType.END_DATE }?.fieldView as? DateField
            if(endDate != null) {
                startDate.endDateView = endDate
                endDate.startDateView = startDate
            }
        }

        // With a filter, only rows it accepts are added; without one, every row is added. Either
        // way the form's field order is kept.
        filter
            ?.let { viewsAndFields.filter { f -> it(f) } }
            ?.map { it.row }
            ?.forEach { layout.addView(it) }
            ?: viewsAndFields.map { it.row }.forEach { layout.addView(it) }

        // The returned `Completable` completes once every field's observable completes and fails
        // if any of them errors; emitted values are discarded.
        return Observable.merge(viewsAndFields.map{it.fieldView.observable}).ignoreElements()
    }

    fun toKeyValueMap(): Map<String, String> {
        // The key is the label, or the hint when there is no label, cut to 64 characters; `hint!!`
        // throws if both are null. Fields with the same key collapse, and the later one wins. A
        // null result becomes the string "null".
        return viewsAndFields.associate { (it.formField.label ?: it.formField.hint!!).take(64) to it.fieldView.result.toString() }
    }

    fun validateForm(): List<FormFieldWithViews> {
        // An empty list means the form is valid. Each invalid field is also shaken and shown with
        // its error visible, whether or not its row was added to `layout`.
        return viewsAndFields.filter { !it.fieldView.isValid }.onEach {
            shakeView(it.fieldView as View)
            it.fieldView.errorIsVisible = true
        }
    }

    /**
     * Each persistent field is stored under the simple class name of its type, scoped to the
     * current entity id when there is one. `result!!` throws for a persistent field with no value.
     * `save()` runs once, after all fields are set.
     */
    fun storeFields() {
        viewsAndFields
            .filter { isPersistent(it.fieldView.formField.type) }
            .forEach {
                (EntityConfig.entityId?.toInt()).also { entityId ->
                    AppStorage.getInstance(CFApp.storedContext).set(
                        it.fieldView.formField.type::class.java.simpleName,
                        it.fieldView.result!!,
                        entityId
                    )
                }
            }
        AppStorage.getInstance(CFApp.storedContext).save()
    }

    /**
     * These lookups match by `FormField` equality and return null when no row matches or the view
     * has a different class.
     */
    fun valueOfField(field: FormField) = viewsAndFields.firstOrNull{ it.formField == field }?.fieldView?.result
    fun valueOfTextField(field: FormField) = (viewsAndFields.firstOrNull{ it.formField == field }?.fieldView as? TextField)?.result
    /**
     * "12" gives 12; an empty or non-numeric text gives null.
     */
    fun valueOfIntField(field: FormField) = (viewsAndFields.firstOrNull{ it.formField == field }?.fieldView as? NumberField)?.result?.toIntOrNull()
    fun valueOfCountryField(field: FormField) = (viewsAndFields.firstOrNull{ it.formField == field }?.fieldView as? CountryField)?.countryResult
    fun valueOfSelectField(field: FormField) = (viewsAndFields.firstOrNull{ it.formField == field }?.fieldView as? SelectField)?.result
    fun valueOfDateField(field: FormField) = (viewsAndFields.firstOrNull{ it.formField == field }?.fieldView as? DateField)?.calendar

    /**
     * The picked instant is converted to a date in the device's current time zone.
     */
    fun valueOfDateFieldAsLocalDate(field: FormField) =
        (viewsAndFields.firstOrNull{ it.formField == field }?.fieldView as? DateField)?.calendar
            ?.time?.let { DateTimeUtils.toInstant(it)!!.atZone(ZoneId.systemDefault()).toLocalDate()!! }

    /**
     * A half-second shake animation that draws the eye to an invalid field.
     */
    private fun shakeView(v: View) {
        YoYo.with(Techniques.Shake)
            .duration(500)
            .playOn(v)
    }

    @SuppressLint("SetTextI18n")
    private fun rowFromField(field: FormField): FormFieldWithViews {
        val tv = TextView(context).apply {
            // The label is followed by a grey "optional" tag only when the field is not required
            // and showOptionalLabels is true. If the trimmed text is empty, null is passed
            // instead.
            ViewUtils.setVisibleText(this, ("${field.label ?: ""} ${if (field.required || !showOptionalLabels) "" else "<small><font color='grey'>" + t("optional") + "</font></small>"}").trim().ifEmpty { null }?.parseAsHtml())
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The icon is tinted black and shown left of the label, only when icons are enabled
            // and the field has one.
            if (icons) field.icon?.tint(Color.BLACK)?.placeOn(this, CompoundPlacement.LEFT)
            compoundDrawablePadding = (ImageUtils.getDensity() * 5).roundToInt()
            (5 * ImageUtils.getDensity()).roundToInt().also { setPadding(it, paddingTop, it, paddingBottom) }
            setTextColor(Color.BLACK)
            textSize = 14F
            typeface = ResourcesCompat.getFont(context, com.zalletra.common.R.font.opensansregular)
        }

        // Vertical row with the label above the input, padded 8dp top and bottom.
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            (8 * ImageUtils.getDensity()).roundToInt().also { setPadding(paddingLeft, it, paddingRight, it) }
            addView(tv)
        }

        // Several simple types share `TextField`. Types matched with `is` are class instances
        // rather than singletons. TABLE_NUMBER uses a QR reader whose check accepts any value that
        // is not blank after trimming.
        val f: FormFieldInterface<*> = when (field.type) {
            FormFieldType.NAME -> TextField(context, field)
            FormFieldType.ROOM_NUMBER -> TextField(context, field)
            FormFieldType.RESERVATION -> TextField(context, field)
            FormFieldType.TEXT -> TextField(context, field)
            // TEXT
            FormFieldType.LONG_TEXT -> LongTextField(context, field)
            // NUMBERS
            FormFieldType.NUMBER -> NumberField(context, field)
            // PASSWORDS
            FormFieldType.PASSWORD -> PasswordField(context, field)
            // PHONES
            FormFieldType.PHONE -> PhoneField(context, field)
            // EMAIL
            FormFieldType.EMAIL -> EmailField(context, field)
            // DATES
            FormFieldType.ANY_DATE -> DateField(context, field)
            FormFieldType.DATE -> DateField(context, field)
            FormFieldType.TIME -> TimeField(context, field)
            FormFieldType.START_DATE -> DateField(context, field)
            FormFieldType.END_DATE -> DateField(context, field)
            // URLs
            FormFieldType.URL -> UrlField(context, field)
            // RATING
            FormFieldType.RATING -> TODO()
            // Country
            FormFieldType.COUNTRY -> CountryField(context, field)
            // Credit Card Expiration
            FormFieldType.CC_EXPIRATION -> CcExpirationField(context, field)
            // Generics
            is FormFieldType.CHECKBOX -> CheckBoxField.create(context, field)
            is FormFieldType.SELECT -> SelectField.create(context, field)
            is FormFieldType.QUANTITY -> QuantityField(context, field)
            is FormFieldType.OTHER_CLIENTS -> LongTextField(context, field)
            is FormFieldType.TABLE_NUMBER -> QRReaderField(context, field) { !it?.trim().isNullOrEmpty() }
        }

        // Every field implementation must be a `View`, because this cast would fail for one that
        // is not. It fills the row's width.
        row.addView(f as View, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        return FormFieldWithViews(field, row, f)
    }
}
