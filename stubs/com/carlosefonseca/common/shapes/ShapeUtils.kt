// Stand-in for the app author's library object com.carlosefonseca.common.shapes.ShapeUtils (not
// served): shape builders.
package com.carlosefonseca.common.shapes

import android.graphics.drawable.shapes.RoundRectShape

object ShapeUtils {
    /** A rectangle with corners of [radius] pixels at the top and/or the bottom. */
    @JvmStatic
    fun makeRoundRectShape(radius: Int, top: Boolean, bottom: Boolean): RoundRectShape {
        val t = if (top) radius.toFloat() else 0f
        val b = if (bottom) radius.toFloat() else 0f
        return RoundRectShape(floatArrayOf(t, t, t, t, b, b, b, b), null, null)
    }
}
