package com.zalletra.common

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * A shortcut of the home strip: a label, an icon (from a URL, a resource or a drawable) and what a
 * tap does (start [destination], then run [clickListener]); a long tap runs [longClickListener].
 */
class ShortcutItem @JvmOverloads constructor(
    val text: String,
    val iconUrl: String? = null,
    @DrawableRes val iconRes: Int = 0,
    /** Tint of the icon; 0 keeps the theme's colour. */
    @ColorInt val tint: Int = 0,
    val icon: Drawable? = null,
    val destination: Intent? = null,
    val clickListener: ((View) -> Unit)? = null,
    val longClickListener: ((View) -> Unit)? = null
) {
    /** A drawable icon and an action. */
    constructor(text: String, icon: Drawable, onClick: (View) -> Unit) :
            this(text, null, 0, 0, icon, null, onClick)

    /** An icon URL and the screen to open. */
    constructor(text: String, iconUrl: String?, destination: Intent) :
            this(text, iconUrl, 0, 0, null, destination)

    /** An icon resource, an optional screen, and the tap and long-tap actions. */
    constructor(
        text: String,
        @DrawableRes icon: Int,
        intent: Intent? = null,
        clickAction: ((View) -> Unit)?,
        longClickAction: ((View) -> Unit)?
    ) : this(text, null, icon, 0, null, intent, clickAction, longClickAction)

    /**
     * A tap: opens the destination, if any, then runs the click listener.
     */
    fun onClick(view: View) {
        destination?.let { view.context.startActivity(it) }
        clickListener?.invoke(view)
    }

    /**
     * A long tap: runs the long-click listener; false when there is none.
     */
    fun onLongClick(view: View): Boolean {
        val listener = longClickListener ?: return false
        listener(view)
        return true
    }

    override fun toString() = "ShortcutItem($text)"
}
