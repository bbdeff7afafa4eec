package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText
import com.zalletra.app.t
import io.reactivex.Observable

/**
 * An EditText that edits a [FormField] as text. It starts with the field's initial value; a
 * required field is valid once it holds more than blanks, and subclasses add their own format.
 */
@SuppressLint("ViewConstructor")
open class TextField(context: Context, field: FormField, inputType: Int = InputType.TYPE_CLASS_TEXT) :
    EditText(context), FormFieldInterface<String> {

    override val formField: FormField = field

    // Reads the given field, not formField: a subclass that overrides formField has not set it yet.
    init {
        // Sentence capitals are added only when capitalized is true. Null or false leaves
        // inputType as given.
        this.inputType = if (field.capitalized == true) inputType or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES else inputType
        hint = field.hint
        // The initial value emits nothing: the watcher is only added once something subscribes.
        setText(field.initialValue)
    }

    /** Emits this field on each text change, leaving the error as it is. */
    val observableWithoutValidation: Observable<TextField> = Observable.create<TextField> { emitter ->
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Emits the field itself. Readers take the value from result.
            override fun afterTextChanged(s: Editable?) = emitter.onNext(this@TextField)
        }
        // share() keeps one watcher for every subscriber. It is removed when the last subscriber
        // disposes.
        addTextChangedListener(watcher)
        emitter.setCancellable { removeTextChangedListener(watcher) }
    }.share()

    /** Emits this field on each text change, showing the error while the text is invalid. */
    override val observable: Observable<TextField>
        get() = observableWithoutValidation.doOnNext { errorIsVisible = !isValid }

    /**
     * Replaces any other focus listener on the view, and clears it on dispose.
     */
    val focusChanges: Observable<Boolean> = Observable.create<Boolean> { emitter ->
        setOnFocusChangeListener { _, hasFocus -> emitter.onNext(hasFocus) }
        emitter.setCancellable { onFocusChangeListener = null }
    }.share()

    /**
     * Never null. A missing text reads as "".
     */
    override val result: String get() = text?.toString().orEmpty()

    /**
     * Blank text is valid only in an optional field. The format rule sees trimmed text, so " 12 "
     * is checked as "12".
     */
    override val isValid: Boolean
        get() = if (result.isBlank()) !formField.required else isValidText(result.trim())

    /** The format rule of a non-blank text. */
    protected open fun isValidText(text: String): Boolean = true

    override var errorIsVisible: Boolean = false
        set(show) {
            // The flag is kept even when the error text is cleared by typing.
            field = show
            error = if (show) t("error_label") else null
        }

    /**
     * Any value is shown through its toString().
     */
    override fun setValue(value: Any) = setText(value.toString())
}

@SuppressLint("ViewConstructor")
class LongTextField(context: Context, field: FormField) :
    TextField(context, field, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) {
    init {
        // The field shows at least three lines, even when it is empty.
        minLines = 3
    }
}

@SuppressLint("ViewConstructor")
class NumberField(context: Context, field: FormField) : TextField(context, field, InputType.TYPE_CLASS_NUMBER) {
    /**
     * The value must fit an Int. "-5" passes, while "3000000000" fails because it is above
     * 2147483647.
     */
    override fun isValidText(text: String) = text.toIntOrNull() != null
}

@SuppressLint("ViewConstructor")
class PasswordField(context: Context, field: FormField) :
    TextField(context, field, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

@SuppressLint("ViewConstructor")
class PhoneField(context: Context, field: FormField) : TextField(context, field, InputType.TYPE_CLASS_PHONE) {
    override fun isValidText(text: String) = Patterns.PHONE.matcher(text).matches()
}

@SuppressLint("ViewConstructor")
class EmailField(context: Context, field: FormField) :
    TextField(context, field, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
    override fun isValidText(text: String) = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}

@SuppressLint("ViewConstructor")
class UrlField(context: Context, field: FormField) :
    TextField(context, field, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI) {
    override fun isValidText(text: String) = Patterns.WEB_URL.matcher(text).matches()
}

/** A time of day as H:mm or HH:mm. */
@SuppressLint("ViewConstructor")
class TimeField(context: Context, field: FormField) :
    TextField(context, field, InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME) {
    /**
     * "7:05" and "23:59" pass. "24:00", "7:5" and "123:00" fail.
     */
    override fun isValidText(text: String) =
        Regex("(\\d{1,2}):(\\d{2})").matchEntire(text)?.destructured?.let { (h, m) -> h.toInt() < 24 && m.toInt() < 60 } == true
}

/** A card's expiry as MM/YY. */
@SuppressLint("ViewConstructor")
class CcExpirationField(context: Context, field: FormField) : TextField(context, field, InputType.TYPE_CLASS_DATETIME) {
    /**
     * Only the month is checked, from 01 to 12. "13/25", "00/25" and "1/25" fail, and any
     * two-digit year passes.
     */
    override fun isValidText(text: String) =
        Regex("(\\d{2})/(\\d{2})").matchEntire(text)?.groupValues?.get(1)?.toInt() in 1..12
}

/** A country, by its name. */
@SuppressLint("ViewConstructor")
class CountryField(context: Context, field: FormField) : TextField(context, field, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS) {
    /**
     * Null when the text is blank.
     */
    val countryResult: String? get() = result.trim().ifEmpty { null }
}
