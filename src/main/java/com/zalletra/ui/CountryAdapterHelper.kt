/*
 * Runs a country-list callable in the background, then, only on success, a continuation on the UI
 * thread that receives this helper, the context and the text view.
 */
package com.zalletra.ui

import android.widget.AutoCompleteTextView
import bolts.Task
import com.zalletra.Country
import io.reactivex.subjects.BehaviorSubject

class CountryAdapterHelper {

    var inputCountry: String? = null
    /**
     * BehaviorSubjects start empty and replay the latest value to each new subscriber.
     */
    val selectedCountry = BehaviorSubject.create<Country>()!!
    val countryIsValidated = BehaviorSubject.create<Boolean>()!!

    companion object {
        internal val TAG = CountryAdapterHelper::class.java.simpleName
    }

    fun setupCountryAdapter(countryTextView: AutoCompleteTextView) {
        val c = countryTextView.context
        Task.callInBackground(CountryListCallable(c))
                .onSuccess(CountryListContinuation(this, c, countryTextView), Task.UI_THREAD_EXECUTOR)

    }

}
