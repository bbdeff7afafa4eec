// Stand-in for the app author's library class com.carlosefonseca.common.utils.MSDrawable (not
// served): a builder of a StateListDrawable (pressed and normal states).
package com.carlosefonseca.common.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class MSDrawable {
    private var normal: Drawable? = null
    private var pressed: Drawable? = null

    fun normal(drawable: Drawable): MSDrawable = apply { normal = drawable }

    fun pressed(drawable: Drawable): MSDrawable = apply { pressed = drawable }

    fun build(): StateListDrawable = StateListDrawable().apply {
        pressed?.let { addState(intArrayOf(android.R.attr.state_pressed), it) }
        normal?.let { addState(intArrayOf(), it) }
    }
}
