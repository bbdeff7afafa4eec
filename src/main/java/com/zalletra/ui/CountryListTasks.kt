package com.zalletra.ui

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import bolts.Continuation
import bolts.Task
import com.zalletra.Country
import java.util.concurrent.Callable

/** Loads the countries the device knows, by name. */
class CountryListCallable(private val context: Context) : Callable<List<Country>> {
    /**
     * Names follow the device's first locale. Configuration.getLocales needs API 24.
     */
    override fun call(): List<Country> = Country.all(context.resources.configuration.locales[0])
}

/**
 * Offers the countries on the text view; a picked one becomes the helper's selected and validated
 * country.
 */
class CountryListContinuation(
    private val helper: CountryAdapterHelper,
    private val context: Context,
    private val textView: AutoCompleteTextView
) : Continuation<List<Country>, Unit> {
    override fun then(task: Task<List<Country>>) {
        // Assumes the loading task succeeded. task.result is null after a failure.
        textView.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, task.result))
        textView.setOnItemClickListener { parent, _, position, _ ->
            val country = parent.getItemAtPosition(position) as Country
            // The name, the selection, then the validated flag.
            helper.inputCountry = country.name
            helper.selectedCountry.onNext(country)
            helper.countryIsValidated.onNext(true)
        }
    }
}
