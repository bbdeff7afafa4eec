// Stand-in for the app author's library com.carlosefonseca.common.utils (not served): scaling
// a size to a box, keeping its aspect ratio.
package com.carlosefonseca.common.utils

import android.graphics.Rect

/**
 * Scales this rect (kept at its top-left corner) to the box's size, keeping the aspect ratio:
 * inside the box, or, with [fill], covering it.
 */
fun Rect.scaleRectToFit(box: Rect, fill: Boolean) {
    if (width() <= 0 || height() <= 0) return
    val scaleX = box.width().toFloat() / width()
    val scaleY = box.height().toFloat() / height()
    val scale = if (fill) maxOf(scaleX, scaleY) else minOf(scaleX, scaleY)
    right = left + Math.round(width() * scale)
    bottom = top + Math.round(height() * scale)
}
