/*
 * Glide view target that loads a drawable and places it in one chosen compound-drawable slot of a
 * TextView, keeping the other three slots as they were.
 */
package com.zalletra

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class CompoundDrawableTarget(private val textView: TextView, private val placement: Placement) : CustomViewTarget<TextView, Drawable>(textView) {
    enum class Placement {
        LEFT, TOP, RIGHT, BOTTOM
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        placeOnCompound(textView, placement, resource)
    }

    private fun placeOnCompound(
        view: TextView,
        placement: Placement,
        drawable: Drawable
    ) {
        // The array is ordered left, top, right, bottom, so each placement maps to index 0 to 3
        // below.
        val compoundDrawables: Array<Drawable?> = view.compoundDrawables
        when (placement) {
            Placement.LEFT -> compoundDrawables[0] = drawable
            Placement.TOP -> compoundDrawables[1] = drawable
            Placement.RIGHT -> compoundDrawables[2] = drawable
            Placement.BOTTOM -> compoundDrawables[3] = drawable
        }
        // Intrinsic bounds give each drawable its own width and height, so no bounds need to be
        // set beforehand.
        view.setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[0],
            compoundDrawables[1],
            compoundDrawables[2],
            compoundDrawables[3]
        )
    }

    /**
     * Failure and clearing leave the slots untouched, so whatever drawable was shown before stays
     * in place.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}
    override fun onResourceCleared(placeholder: Drawable?) {}
}
