package com.zalletra.voip.ui

import android.view.View
import io.reactivex.functions.Function

// View visibility value: INVISIBLE (4) when the text is empty, VISIBLE (0) otherwise
private object TextLengthToCodeMapper : Function<String, Int> {
    /**
     * Returns 4 or 0 so the result can feed a visibility setter directly.
     */
    override fun apply(it: String) = if(it.isEmpty()) View.INVISIBLE else View.VISIBLE
}
