/*
 * A form text field for dates that reacts to focus by dropping focus, hiding the keyboard and
 * running a picker flow. Its observable combines the inherited text stream with that focus-driven
 * stream. Construction parses the form field's initial ISO date into calendar and the displayed
 * text. clear and localDate reset or read that same calendar.
 */
package com.zalletra.forms

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.utils.WeakReferenceHolder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

@SuppressLint("ViewConstructor")
class DateField(context: Context, override val formField: FormField) : TextField(context, formField, InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE) {

    companion object {
        val TAG: String = DateField::class.java.simpleName

        /**
         * Built lazily with the default locale at first use, so later locale changes do not
         * rebuild it.
         */
        val dateFormat by lazy {
            SimpleDateFormat("E, d MMM yyyy HH:mm", Locale.getDefault())
        }
    }

    internal val dateDialog: MyDatePickerDialog by lazy(DateDialogInitializer(context))

    override val observable: Observable<TextField>

    var startDateView: DateField? by WeakReferenceHolder<DateField>()
    var endDateView: DateField? by WeakReferenceHolder<DateField>()

    var calendar: Calendar? = null

    init {
        //open on focus
        observable = Observables.combineLatest(
                onFocusOpenPicker().toObservable<Unit>(),
                super.observable
        ) { _, value -> value }

        //prefill initial values
        calendar = formField.initialValue?.let {
            try {
                // Only the first ten characters are parsed, so a value like yyyy-MM-ddThh:mm keeps
                // its yyyy-MM-dd prefix.
                LocalDate.parse(it.subSequence(0, 10), DateTimeFormatter.ISO_DATE).let {
                    // The Calendar starts at the current time, so hour and minute keep their
                    // construction-time values. MONTH is zero-based, hence monthValue - 1, so
                    // month 3 becomes 2.
                    Calendar.getInstance().apply {
                        set(Calendar.YEAR, it.year)
                        set(Calendar.MONTH, it.monthValue - 1)
                        set(Calendar.DAY_OF_MONTH, it.dayOfMonth)
                        setText(dateFormat.format(time))
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a string under ten characters, clears the text and leaves
                // calendar null.
                text = null
                null
            }
        }
    }

    // region Init

    private fun onFocusOpenPicker(): Completable {
        // throttleFirst passes the first qualifying focus event and ignores others for one second,
        // so rapid refocusing runs the flow once.
        return focusChanges
                .filter(FocusOpenPredicate)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnError(FocusOpenErrorConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    //drop the focus, hide the keyboard and move the focus to the form
                    // The parent must accept focus in touch mode, or clearFocus may hand focus
                    // straight back to this field.
                    parent?.let { (it as? ViewGroup)?.isFocusableInTouchMode = true }
                    clearFocus()
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(windowToken, 0)

                    // The grandparent must be a ViewGroup, or this cast throws.
                    val forms = (parent.parent as ViewGroup)
                    forms.isFocusableInTouchMode = true

                    forms.requestFocus()
                }
                .flatMap(FocusOpenFlatMap(this))
                .ignoreElements()
                .debugLog("DateField", "onFocus")
    }
//endregion

    // region Public API

    fun clear() {
        setText("")
        // Clearing calendar makes localDate return null afterwards.
        calendar = null
    }

    val localDate: LocalDate?
        get() {
            val cal = calendar
            val date = if (cal != null) {
                // The conversion goes through Instant in the system zone, giving the calendar's
                // date as seen in the device time zone.
                cal.time?.let { DateTimeUtils.toInstant(it) }?.atZone(ZoneId.systemDefault())?.toLocalDate()
            } else null
            return date
        }

    // endregion
}
