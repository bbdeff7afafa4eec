/*
 * ObservableListView whose isScrollingEnabled flag gates touch handling: when it is false,
 * ACTION_DOWN and interception are refused, so no new gesture starts here.
 */
package com.zalletra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.github.ksoichiro.android.observablescrollview.ObservableListView

class GUObservableListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ObservableListView(context, attrs, defStyle) {

    var isScrollingEnabled = true   // Enables/disables scrolling of this list view

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is gated, so a gesture that has already started keeps getting its move
        // and up events even if the flag changes mid-gesture.
        if (ev.action != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(ev)
        return isScrollingEnabled && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isScrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    companion object {
        private val TAG: String = GUObservableListView::class.java.simpleName
    }
}
