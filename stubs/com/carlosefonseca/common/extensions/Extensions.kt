// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): the
// small collection, string, time, dialog and bitmap helpers the app calls.
package com.carlosefonseca.common.extensions

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import org.threeten.bp.OffsetDateTime

/** Splits the list into runs, a new run starting at each element (but the first) that [predicate] accepts. */
fun <T> List<T>.splitWhen(predicate: (T) -> Boolean): List<List<T>> {
    val result = mutableListOf<MutableList<T>>()
    forEach { item ->
        if (result.isEmpty() || predicate(item)) result.add(mutableListOf())
        result.last().add(item)
    }
    return result
}

fun String?.nullIfEmpty(): String? = if (isNullOrEmpty()) null else this

infix fun Int.hoursBefore(time: OffsetDateTime): OffsetDateTime = time.minusHours(toLong())

/** A dialog showing the error's message, with an OK button. */
fun Context.alert(error: Throwable): AlertDialog = AlertDialog.Builder(this)
        .setMessage(error.localizedMessage ?: error.toString())
        .setPositiveButton(android.R.string.ok, null)
        .create()

/** A copy of [background] with [foreground] drawn in its middle. */
fun drawCentered(background: Bitmap, foreground: Bitmap): Bitmap {
    val result = background.copy(Bitmap.Config.ARGB_8888, true)
    Canvas(result).drawBitmap(foreground,
            (result.width - foreground.width) / 2f, (result.height - foreground.height) / 2f, null)
    return result
}

/** A copy of this bitmap in [color], keeping its alpha. */
fun Bitmap.tint(color: Int): Bitmap {
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val paint = Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
    Canvas(result).drawBitmap(this, 0f, 0f, paint)
    return result
}

object StringUtils {
    @JvmStatic
    fun isNotBlank(text: CharSequence?): Boolean = text != null && text.isNotBlank()
}

object ScalarExtensions {
    /** [dp] density-independent pixels in pixels, rounded. */
    @JvmStatic
    fun dp(dp: Int): Int = Math.round(dp * com.carlosefonseca.common.utils.ImageUtils.getDensity())
}
