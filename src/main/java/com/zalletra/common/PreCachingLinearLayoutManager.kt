package com.zalletra.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager that lays out one extra screen of items beyond the visible area,
 * so rows are ready before they scroll in.
 */
class PreCachingLinearLayoutManager(private val context: Context) : LinearLayoutManager(context) {
    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int = context.resources.displayMetrics.heightPixels
}
