package com.zalletra.content

import android.content.Context
import android.content.Intent
import pt.beware.RouteCore.Point

/** Builds the intent of a screen ([cls]) that shows a place. */
class PlaceIntentBuilder(private val context: Context, cls: Class<*>) {
    private val intent = Intent(context, cls)

    fun point(point: Point) = apply {
        intent.putExtra(EXTRA_POINT_ID, point.id ?: 0).putExtra(EXTRA_POINT_NAME, point.name)
    }

    fun build(): Intent = intent

    fun start() = context.startActivity(intent)

    companion object {
        const val EXTRA_POINT_ID = "point_id"
        const val EXTRA_POINT_NAME = "point_name"
    }
}
