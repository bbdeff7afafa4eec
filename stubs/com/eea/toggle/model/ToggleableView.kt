// Stand-in for the LabeledSwitch toggle library (com.eea.toggle, not served), from its callers.
package com.eea.toggle.model

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.eea.toggle.interfaces.OnToggledListener

/**
 * A view that is on or off. A tap flips it; every change, by tap or by [isOn], is told to the
 * listener.
 */
open class ToggleableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var listener: OnToggledListener? = null

    var isOn: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
            listener?.onSwitched(this, value)
        }

    init {
        isClickable = true
        setOnClickListener { isOn = !isOn }
    }

    fun setOnToggledListener(listener: OnToggledListener) {
        this.listener = listener
    }
}
