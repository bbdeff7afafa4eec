/*
 * Turns an after-text-change event into a String snapshot of the editable's current text.
 */
package com.zalletra.voip.ui

import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import io.reactivex.functions.Function

private object TextChangedToStringMapper : Function<TextViewAfterTextChangeEvent, String> {
    /**
     * The template copies the text instead of returning the live Editable.
     */
    override fun apply(it: TextViewAfterTextChangeEvent) = "${it.editable}"
}
