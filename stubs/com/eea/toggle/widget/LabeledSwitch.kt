// Stand-in for the LabeledSwitch toggle library (com.eea.toggle, not served), from its callers.
package com.eea.toggle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.eea.toggle.model.ToggleableView

/** A switch drawn as a track with a knob, green when on and grey when off, labelled ON / OFF. */
class LabeledSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ToggleableView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        track.set(0f, 0f, width.toFloat(), h)
        paint.color = if (isOn) Color.parseColor("#2ecc71") else Color.parseColor("#bdbdbd")
        canvas.drawRoundRect(track, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(if (isOn) width - h / 2 else h / 2, h / 2, h / 2 - 4, paint)
        paint.textSize = h / 2.5f
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(if (isOn) "ON" else "OFF", width / 2f, h / 2 + paint.textSize / 3, paint)
    }
}
