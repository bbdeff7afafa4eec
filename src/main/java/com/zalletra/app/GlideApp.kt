package com.zalletra.app

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * Entry point of the app's Glide API (what Glide's annotation processor would generate for the
 * app's module): image requests bound to the lifecycle of the given screen.
 */
object GlideApp {
    /**
     * Glide ties a request's lifetime to what it is given: an activity or fragment stops loads
     * with that screen, while an application context keeps them going for the app's whole life.
     */
    @JvmStatic fun with(context: Context) = GlideRequests(Glide.with(context))

    @JvmStatic fun with(activity: Activity) = GlideRequests(Glide.with(activity))

    @JvmStatic fun with(activity: FragmentActivity) = GlideRequests(Glide.with(activity))

    @JvmStatic fun with(fragment: Fragment) = GlideRequests(Glide.with(fragment))

    @JvmStatic fun with(view: View) = GlideRequests(Glide.with(view))
}

/**
 * The requests of one screen.
 */
class GlideRequests(val requestManager: RequestManager) {
    /** A request for [model] (URL, file, resource id, drawable, ...) loaded as a Drawable. */
    fun load(model: Any?): RequestBuilder<Drawable> = requestManager.load(model)

    /**
     * Cancels the view's pending load; do this before a recycled view shows another image.
     */
    fun clear(view: View) = requestManager.clear(view)
}
