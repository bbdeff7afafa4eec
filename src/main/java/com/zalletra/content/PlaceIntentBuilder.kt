package com.zalletra.content

import android.content.Context
import android.content.Intent
import com.zalletra.ads.Ad
import com.zalletra.screens.model.ViewContent
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Point

/** Builds the intent of a screen ([cls]) that shows a place. */
class PlaceIntentBuilder(private val context: Context, cls: Class<*>) {
    private val intent = Intent(context, cls)

    fun point(point: Point) = apply {
        // A point without an id is put as 0.
        intent.putExtra(EXTRA_POINT_ID, point.id ?: 0).putExtra(EXTRA_POINT_NAME, point.name)
    }

    fun pointId(id: Int) = apply { intent.putExtra(EXTRA_POINT_ID, id) }

    fun eventId(id: Int) = apply { intent.putExtra(EXTRA_EVENT_ID, id) }

    fun collection(id: Int) = apply { intent.putExtra(EXTRA_COLLECTION_ID, id) }

    fun event(event: Event) = eventId(event.id)

    /**
     * Only a content about a Point adds extras; any other original leaves the intent unchanged.
     */
    fun content(content: Content<*>) = apply { (content.original as? Point)?.let { point(it) } }

    fun viewContent(viewContent: ViewContent) = apply { intent.putExtra(EXTRA_VIEW_CONTENT, viewContent) }

    fun ad(ad: Ad) = apply { intent.putExtra(EXTRA_AD_ID, ad.id) }

    /**
     * Returns the same intent each time, so builder calls made afterwards still change it.
     */
    fun build(): Intent = intent

    fun start() = context.startActivity(intent)

    companion object {
        const val EXTRA_POINT_ID = "point_id"
        const val EXTRA_POINT_NAME = "point_name"
        const val EXTRA_EVENT_ID = "event_id"
        const val EXTRA_COLLECTION_ID = "collection_id"
        const val EXTRA_VIEW_CONTENT = "view_content"
        const val EXTRA_AD_ID = "ad_id"
    }
}
