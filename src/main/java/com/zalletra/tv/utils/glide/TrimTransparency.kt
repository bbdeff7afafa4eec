/*
 * Crops a bitmap, as a Glide transformation, to the smallest rectangle holding every pixel with
 * any alpha, found by scanning all pixels. The requested outWidth and outHeight are not used.
 */
package com.zalletra.tv.utils.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Crops the fully transparent borders off an image (the whole image when all of it is transparent). */
class TrimTransparency : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h).also { toTransform.getPixels(it, 0, w, 0, 0, w, h) }
        var left = w; var top = h; var right = -1; var bottom = -1
        // Alpha is the top byte of each ARGB int. For example, in a 4×3 image whose only such
        // pixel is at (1,1), the bounds end as left=right=1 and top=bottom=1, which gives a 1×1
        // crop.
        for (y in 0 until h) for (x in 0 until w) if (pixels[y * w + x] ushr 24 != 0) {
            if (x < left) left = x; if (x > right) right = x; if (y < top) top = y; if (y > bottom) bottom = y
        }
        // right stays -1 when no pixel has alpha; in that case, or when the bounds are the whole
        // frame, the input bitmap itself is returned.
        if (right < 0 || (left == 0 && top == 0 && right == w - 1 && bottom == h - 1)) return toTransform
        return Bitmap.createBitmap(toTransform, left, top, right - left + 1, bottom - top + 1)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(ID.toByteArray())

    /**
     * All instances are equal and share one cache key, so Glide caches them as one transformation.
     */
    override fun equals(other: Any?) = other is TrimTransparency

    override fun hashCode() = ID.hashCode()

    companion object {
        private const val ID = "com.zalletra.tv.utils.glide.TrimTransparency"
    }
}
