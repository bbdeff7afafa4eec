// Stand-in for the app author's library class com.carlosefonseca.common.utils.Image (not served):
// an image from a URL (loaded with UIL) or a drawable resource, optionally tinted and bounded,
// placed on an ImageView or as a TextView's compound drawable.
package com.carlosefonseca.common.utils

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

class Image private constructor(private val url: String?, private val resId: Int) {

    /** With [maxWidth] and [maxHeight] both set: cover that box instead of fitting inside it. */
    var crop = true
    var maxWidth = 0
    var maxHeight = 0

    private var tintColor = 0

    /** Paints the image in [color] (0: as it is). */
    fun tint(color: Int): Image = apply { tintColor = color }

    fun placeOn(imageView: ImageView) {
        if (url != null) {
            UIL.load(url, maxWidth, maxHeight, object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    loadedImage?.let { imageView.setImageDrawable(prepare(BitmapDrawable(imageView.resources, it))) }
                }
            })
        } else {
            ContextCompat.getDrawable(imageView.context, resId)?.let { imageView.setImageDrawable(prepare(it)) }
        }
    }

    fun placeOn(textView: TextView, placement: CompoundPlacement) {
        if (url != null) {
            UIL.load(url, maxWidth, maxHeight, object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    loadedImage?.let { setCompound(textView, prepare(BitmapDrawable(textView.resources, it)), placement) }
                }
            })
        } else {
            ContextCompat.getDrawable(textView.context, resId)?.let { setCompound(textView, prepare(it), placement) }
        }
    }

    private fun prepare(drawable: Drawable): Drawable {
        val result = drawable.mutate()
        if (tintColor != 0) result.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        val bounds = Rect(0, 0, result.intrinsicWidth, result.intrinsicHeight)
        if (maxWidth > 0 && maxHeight > 0) bounds.scaleRectToFit(Rect(0, 0, maxWidth, maxHeight), crop)
        result.setBounds(0, 0, bounds.width(), bounds.height())
        return result
    }

    private fun setCompound(textView: TextView, drawable: Drawable, placement: CompoundPlacement) {
        val current = textView.compoundDrawables
        when (placement) {
            CompoundPlacement.LEFT -> textView.setCompoundDrawables(drawable, current[1], current[2], current[3])
            CompoundPlacement.TOP -> textView.setCompoundDrawables(current[0], drawable, current[2], current[3])
        }
    }

    companion object {
        @JvmStatic
        fun url(url: String?): Image = Image(url, 0)

        @JvmStatic
        fun res(resId: Int): Image = Image(null, resId)
    }
}
