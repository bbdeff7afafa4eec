/*
 * Three form views for choice-like fields: a group of check boxes, a drop-down list and a bounded
 * counter. Each keeps a PublishSubject that emits the view itself on every change of its value,
 * and exposes it as observable. The check box and select views turn their error display on or off
 * from isValid as each change passes through, while the counter leaves that to its caller.
 * setValue fills a view from text, and result reads it back as a string.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.zalletra.app.t
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * One check box per option of a [FormFieldType.CHECKBOX]; the result is the checked options,
 * comma separated. A required group needs one checked.
 */
@SuppressLint("ViewConstructor")
class CheckBoxField private constructor(context: Context, override val formField: FormField) :
    LinearLayout(context), FormFieldInterface<String> {

    /**
     * A PublishSubject keeps no past events, so changes made before anyone subscribes to
     * observable are not seen.
     */
    private val changes = PublishSubject.create<CheckBoxField>()
    /**
     * The cast throws ClassCastException unless the field's type is CHECKBOX. There is one box per
     * option, labelled with the option's toString.
     */
    private val boxes = (formField.type as FormFieldType.CHECKBOX).params.map { option ->
        CheckBox(context).apply {
            text = option.toString()
            setOnCheckedChangeListener { _, _ -> changes.onNext(this@CheckBoxField) }
        }
    }

    init {
        orientation = VERTICAL
        boxes.forEach { addView(it) }
    }

    /**
     * Checked labels are joined in box order: with options A, B, C and A and C checked this gives
     * "A, C". With none checked it gives an empty string.
     */
    override val result: String get() = boxes.filter { it.isChecked }.joinToString(", ") { it.text }
    override val isValid: Boolean get() = !formField.required || boxes.any { it.isChecked }
    /**
     * The getter wraps the subject anew on each call, so the error display follows validity only
     * for the changes seen while a subscriber is attached.
     */
    override val observable: Observable<CheckBoxField> get() = changes.doOnNext { errorIsVisible = !isValid }

    override var errorIsVisible: Boolean = false
        set(show) {
            field = show
            // Only the last box carries the error, as one marker for the whole group.
            boxes.lastOrNull()?.error = if (show) t("error_label") else null
        }

    /** Checks the options named in [value] (comma separated). */
    override fun setValue(value: Any) {
        // Each piece is trimmed, so "A, C" checks the boxes labelled A and C. Every box not named
        // is unchecked.
        val names = value.toString().split(",").map { it.trim() }
        boxes.forEach { it.isChecked = it.text.toString() in names }
    }

    companion object {
        fun create(context: Context, field: FormField) = CheckBoxField(context, field)
    }
}

/**
 * A spinner over the options of a [FormFieldType.SELECT]. When the type has a loader, its list
 * replaces the options when it arrives; the first entry of such a list is the prompt, so a
 * required field needs another one chosen.
 */
@SuppressLint("ViewConstructor")
class SelectField private constructor(context: Context, override val formField: FormField) :
    Spinner(context, MODE_DROPDOWN), FormFieldInterface<String> {

    private val type = formField.type as FormFieldType.SELECT
    private val changes = PublishSubject.create<SelectField>()
    /**
     * Without a loader the given options are final, so the field counts as loaded from the start.
     * With a loader it stays unloaded until the loaded list is set.
     */
    private var loaded = type.loader == null

    init {
        setOptions(type.options)
        // The initial value is looked up only in the static options, because setOptions from the
        // loader later installs a new adapter without selecting anything again.
        formField.initialValue?.let { setValue(it) }
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = changes.onNext(this@SelectField)
            override fun onNothingSelected(parent: AdapterView<*>?) = changes.onNext(this@SelectField)
        }
    }

    private fun setOptions(options: List<Any>) {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, options)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
    }

    override val result: String get() = selectedItem?.toString().orEmpty()

    override val isValid: Boolean
        get() = !formField.required || (loaded && selectedItem != null && (type.loader == null || selectedItemPosition > 0))

    override val observable: Observable<SelectField>
        get() = (type.loader?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSuccess { setOptions(it); loaded = true }
            ?.map { this }?.toObservable() ?: Observable.empty())
            .mergeWith(changes.doOnNext { errorIsVisible = !isValid })

    override var errorIsVisible: Boolean = false
        set(show) {
            field = show
            (selectedView as? TextView)?.error = if (show) t("error_label") else null
        }

    /** Selects the option whose text is [value]. */
    override fun setValue(value: Any) {
        (0 until (adapter?.count ?: 0)).firstOrNull { adapter.getItem(it).toString() == value.toString() }?.let { setSelection(it) }
    }

    companion object {
        fun create(context: Context, field: FormField) = SelectField(context, field)
    }
}

/**
 * A count within the bounds of a [FormFieldType.QUANTITY], changed with − and + buttons; it starts
 * at the field's initial value, or at the minimum.
 */
@SuppressLint("ViewConstructor")
class QuantityField(context: Context, override val formField: FormField) : LinearLayout(context), FormFieldInterface<String> {

    private val type = formField.type as FormFieldType.QUANTITY
    private val changes = PublishSubject.create<QuantityField>()
    /**
     * Starts at 0, but init sets it to the initial value or to the minimum before it is used.
     */
    var quantity: Int = 0
        private set

    private val minus = Button(context).apply { text = "−"; setOnClickListener { setValue(quantity - 1) } }
    private val count = TextView(context).apply { gravity = Gravity.CENTER; minEms = 2 }
    private val plus = Button(context).apply { text = "+"; setOnClickListener { setValue(quantity + 1) } }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(minus)
        addView(count)
        addView(plus)
        // An initial value that isn't a number falls back to the minimum.
        setValue(formField.initialValue?.toIntOrNull() ?: type.min)
    }

    override val result: String get() = quantity.toString()
    /**
     * Every change goes through setValue's clamp, so this holds once init has run.
     */
    override val isValid: Boolean get() = quantity in type.min..type.max
    /**
     * Unlike the other two views, this stream doesn't set the error itself.
     */
    override val observable: Observable<QuantityField> get() = changes

    override var errorIsVisible: Boolean = false
        set(show) {
            field = show
            count.error = if (show) t("error_label") else null
        }

    /** Sets the count, kept within the bounds. */
    override fun setValue(value: Any) {
        // Input that isn't a number keeps the current count. With bounds 1..5, setValue("9") gives
        // 5 and setValue("x") leaves the count as it was.
        quantity = (value.toString().toIntOrNull() ?: quantity).coerceIn(type.min, type.max)
        count.text = quantity.toString()
        // The buttons are disabled at the bounds, so − and + can't reach past them.
        minus.isEnabled = quantity > type.min
        plus.isEnabled = quantity < type.max
        // This emits even when the clamped count didn't change, and the emission during init is
        // made before anyone can subscribe.
        changes.onNext(this)
    }
}
