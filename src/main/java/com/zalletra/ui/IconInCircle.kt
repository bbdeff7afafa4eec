/*
 * Turns an icon into a drawable: the icon sits, tinted white, in the middle of a circle filled
 * with the current theme colour. The public methods load the icon from a URL, either blocking or
 * as a Bolts task. Both ask the loader for a size that fits inside the circle, then pass the
 * bitmap to the same private builder. A missing bitmap is replaced by a plain white dot.
 */
package com.zalletra.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

import bolts.Task

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.drawCentered
import com.carlosefonseca.common.extensions.tint
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.UIL
import com.zalletra.app.AppObservables

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

object IconInCircle {

    //region Icon In Circle

    fun iconInCircle(
        iconURL: String,
        circleSizeDp: Int
    ): BitmapDrawable = iconInCircle(
        UIL.getImage(
            iconURL, (sizeForIconInCircle(circleSizeDp) * ImageUtils.getDensity()).roundToInt()
        ),
        circleSizeDp
    )


    fun iconInCircleAsync(
        iconURL: String,
        circleSizeDp: Int
    ): Task<BitmapDrawable> {
        // The icon size is computed in dp and then scaled to pixels with the device density, so
        // the loader returns a bitmap close to its final drawn size.
        val size = (sizeForIconInCircle(circleSizeDp) * ImageUtils.getDensity()).roundToInt()
        // The continuation passes the task's result straight on, so a null result falls back to
        // the white-circle placeholder in the builder.
        return UIL.loadTask(iconURL, size, size).continueWith { iconInCircle(it.result, circleSizeDp) }
    }

    /**
     * Side of the square inscribed in a circle two dp narrower than the requested one, i.e. (d −
     * 2)/√2, truncated: for 48 dp, 46² = 2116, /2 = 1058, √ ≈ 32.5, giving 32 dp.
     */
    private fun sizeForIconInCircle(circleSizeDp: Int) = sqrt(((circleSizeDp - 2)).toDouble().pow(2) / 2f).toInt()

    private fun iconInCircle(icon: Bitmap?, circleSizeDp: Int): BitmapDrawable {
        val size = (circleSizeDp * ImageUtils.getDensity()).roundToInt()
        val iconSizeDp = sizeForIconInCircle(circleSizeDp)

        // When no icon is given, a white circle of the icon size takes its place, so the result is
        // a dot inside the coloured circle.
        val iconImage = icon ?: ImageUtils.getCircleBitmap((iconSizeDp * ImageUtils.getDensity()).roundToInt(), Color.WHITE)

        val bitmap = drawCentered(
            ImageUtils.getCircleBitmap(size, AppObservables.currentTheme.colorOverWhite),
            iconImage.tint(Color.WHITE)
        )
        val resources = CFApp.storedContext.resources
        return BitmapDrawable(resources, bitmap)
    }

    //endregion
}
