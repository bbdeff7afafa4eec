package com.zalletra.concierge.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/** The guest-assistant (concierge) button of the home header. */
class ConciergeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    fun setClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

    /**
     * setColorFilter(int) tints the drawn image with the default SRC_ATOP mode.
     */
    fun tint(color: Int) = setColorFilter(color)
}
