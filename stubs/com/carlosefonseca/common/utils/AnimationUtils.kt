// Stand-in for the app author's library object com.carlosefonseca.common.utils.AnimationUtils (not
// served): view animations.
package com.carlosefonseca.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView

object AnimationUtils {
    /** Shows [bitmap], cross-fading from the current image over [durationMs]. */
    @JvmStatic
    fun setImageBitmapWithXFade(imageView: ImageView, bitmap: Bitmap?, durationMs: Int) {
        val from: Drawable = imageView.drawable ?: ColorDrawable(Color.TRANSPARENT)
        val transition = TransitionDrawable(arrayOf(from, BitmapDrawable(imageView.resources, bitmap)))
        transition.isCrossFadeEnabled = true
        imageView.setImageDrawable(transition)
        transition.startTransition(durationMs)
    }
}
