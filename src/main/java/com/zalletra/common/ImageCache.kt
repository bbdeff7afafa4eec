package com.zalletra.common

import android.content.Context
import android.graphics.Bitmap
import bolts.Task
import com.carlosefonseca.common.utils.UIL
import com.zalletra.services.EntityRepository

/**
 * The blurred image of the current location (the entity's logo, blurred), shown behind screens;
 * loaded once and kept until [init] starts over (e.g. when the location changes).
 */
class ImageCache private constructor() {

    @Volatile
    var cachedBlurredLocationImage: Bitmap? = null
        private set

    private var loading: Task<Bitmap>? = null

    /**
     * The blurred image; fails when the entity has no image or it can't be loaded.
     */
    @Synchronized
    fun getBlurredLocationImage(context: Context): Task<Bitmap> {
        cachedBlurredLocationImage?.let { return Task.forResult(it) }
        loading?.let { if (!it.isFaulted && !it.isCancelled) return it }
        val url = EntityRepository.getEntity()?.logoBC
            ?: return Task.forError(IllegalStateException("No location image"))
        val metrics = context.resources.displayMetrics
        return UIL.loadTask(url, metrics.widthPixels / BLUR_SCALE, metrics.heightPixels / BLUR_SCALE)
            .onSuccess { task -> blur(task.result).also { cachedBlurredLocationImage = it } }
            .also { loading = it }
    }

    companion object {
        private const val BLUR_SCALE = 4
        private const val RADIUS = 8

        @Volatile
        private var instance: ImageCache? = null

        /** Starts over: the next image is loaded again. */
        @JvmStatic
        fun init(context: Context) {
            instance = ImageCache()
        }

        @JvmStatic
        fun getInstance(): ImageCache = instance ?: synchronized(this) {
            instance ?: ImageCache().also { instance = it }
        }

        /** A box blur of [source] (three passes, horizontal and vertical). */
        internal fun blur(source: Bitmap): Bitmap {
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            repeat(3) {
                boxBlur(pixels, w, h, horizontal = true)
                boxBlur(pixels, w, h, horizontal = false)
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        }

        private fun boxBlur(pixels: IntArray, w: Int, h: Int, horizontal: Boolean) {
            val lines = if (horizontal) h else w
            val length = if (horizontal) w else h
            val line = IntArray(length)
            for (l in 0 until lines) {
                for (i in 0 until length) line[i] = pixels[if (horizontal) l * w + i else i * w + l]
                for (i in 0 until length) {
                    var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                    for (k in maxOf(0, i - RADIUS)..minOf(length - 1, i + RADIUS)) {
                        val c = line[k]
                        a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                    }
                    pixels[if (horizontal) l * w + i else i * w + l] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
                }
            }
        }
    }
}
