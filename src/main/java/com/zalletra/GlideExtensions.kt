package com.zalletra

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalletra.app.GlideRequests

/**
 * Loads [url] and hands the result (null when it fails) to [transformation] before it is shown,
 * e.g. to adjust the view to the image.
 */
fun GlideRequests.load(url: String?, transformation: (Drawable?) -> Unit): RequestBuilder<Drawable> =
    load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            transformation(null)
            // Returning false still lets Glide hand the failure to the target, as with no
            // listener.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            transformation(resource)
            // Returning false lets the target still show the image; the transformation runs before
            // it does.
            return false
        }
    })
