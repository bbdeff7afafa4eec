// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): View
// visibility, layout-size and centring helpers, plus the Java-callable ViewExtensions statics.
package com.carlosefonseca.common.extensions

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

@set:JvmName("setIsGone")
var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) = setGone(value)

@set:JvmName("setIsInvisible")
var View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE
    set(value) = setInvisible(value)

val View.isVisible: Boolean get() = visibility == View.VISIBLE

val View.lpHeight: Int get() = layoutParams.height

fun View.setLpHeight(height: Int) {
    layoutParams = layoutParams.also { it.height = height }
}

/** The height this view takes when laid out [width] pixels wide. */
fun View.measureHeight(width: Int): Int {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    return measuredHeight
}

/**
 * When the children take less width than the group, pads the group so they sit in its middle;
 * when they don't fit, the padding goes back to none. Done on every layout.
 */
fun ViewGroup.centerViewGroupContentsIfPossible() {
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> centerContents() }
}

/** As [centerViewGroupContentsIfPossible], once, just before the group is next drawn. */
fun ViewGroup.centerViewGroupContentsIfPossiblePreDraw() {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewTreeObserver.removeOnPreDrawListener(this)
            return !centerContents()
        }
    })
}

/** Returns true when the padding changed (a new layout pass is due). */
private fun ViewGroup.centerContents(): Boolean {
    if (childCount == 0 || width == 0) return false
    val contentWidth = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
            .sumOf { it.width + ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp -> lp.leftMargin + lp.rightMargin } ?: 0) }
    val side = if (contentWidth < width) (width - contentWidth) / 2 else 0
    if (side == paddingLeft && side == paddingRight) return false
    setPadding(side, paddingTop, side, paddingBottom)
    return true
}

object ViewExtensions {
    @JvmStatic
    fun setGone(view: View, gone: Boolean) = view.setGone(gone)

    @JvmStatic
    fun setFont(textView: TextView, fontRes: Int) {
        textView.typeface = ResourcesCompat.getFont(textView.context, fontRes)
    }
}
