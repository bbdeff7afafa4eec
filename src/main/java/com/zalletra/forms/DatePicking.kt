package com.zalletra.forms

import android.app.DatePickerDialog
import android.content.Context
import com.carlosefonseca.common.utils.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import java.util.Calendar

/**
 * A date picker whose chosen dates come out of [dates].
 */
class MyDatePickerDialog(context: Context) : DatePickerDialog(context) {
    /**
     * A date picked while nothing subscribes is lost, so the subscription must exist before the
     * pick. FocusOpenFlatMap subscribes right after showing the picker.
     */
    val dates: PublishSubject<Calendar> = PublishSubject.create()

    init {
        // The date is set on a fresh Calendar, so it keeps the current time of day. The month is
        // zero-based, as the picker reports it.
        setOnDateSetListener { _, year, month, day -> dates.onNext(Calendar.getInstance().apply { set(year, month, day) }) }
    }
}

/**
 * Each call builds a new picker for the given context.
 */
class DateDialogInitializer(private val context: Context) : () -> MyDatePickerDialog {
    override fun invoke() = MyDatePickerDialog(context)
}

/** Opens the picker when the field gains focus. */
object FocusOpenPredicate : Predicate<Boolean> {
    /**
     * Only gaining focus opens the picker. Losing focus is filtered out.
     */
    override fun test(hasFocus: Boolean) = hasFocus
}

object FocusOpenErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) = Log.e(DateField.TAG, t)
}

/**
 * Shows the field's picker and puts the chosen date in the field. Dates before today can't be
 * picked, except in an ANY_DATE field; an end date can't come before its start date, and a start
 * date moved past the end date clears the end date.
 */
class FocusOpenFlatMap(private val field: DateField) : Function<Boolean, ObservableSource<Calendar>> {
    override fun apply(hasFocus: Boolean): ObservableSource<Calendar> {
        val dialog = field.dateDialog
        val type = field.formField.type
        val min = when {
            type == FormFieldType.ANY_DATE -> null
            // An end date with no start date picked yet is limited to today.
            type == FormFieldType.END_DATE -> field.startDateView?.calendar ?: Calendar.getInstance()
            else -> Calendar.getInstance()
        }
        // The limit is set to midnight so that the whole of the minimum day can still be picked.
        min?.let { dialog.datePicker.minDate = startOfDay(it).timeInMillis }
        field.calendar?.let { dialog.updateDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }
        dialog.show()
        // take(1) ends this opening after one pick. The dialog is reused, so an earlier opening
        // won't catch later picks.
        return dialog.dates.take(1).doOnNext { picked ->
            field.calendar = picked
            field.setText(DateField.dateFormat.format(picked.time))
            val end = field.endDateView
            val endCalendar = end?.calendar
            // Only days are compared, so an end date on the same day as the start date is kept.
            if (end != null && endCalendar != null && startOfDay(endCalendar).before(startOfDay(picked))) end.clear()
        }
    }

    /**
     * Works on a copy, so the field's own calendar keeps its time.
     */
    private fun startOfDay(calendar: Calendar): Calendar = (calendar.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
}
