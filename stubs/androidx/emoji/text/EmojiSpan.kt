// Stand-in for androidx.emoji's EmojiSpan (androidx.emoji 1.x, not served): the span that marks
// an emoji, drawing it with the served androidx.emoji2 span it wraps.
package androidx.emoji.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class EmojiSpan internal constructor(private val span: ReplacementSpan) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            span.getSize(paint, text, start, end, fm)

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) =
            span.draw(canvas, text, start, end, x, top, y, bottom, paint)
}
