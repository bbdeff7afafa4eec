// Stand-in for the app author's library object com.carlosefonseca.common.utils.UIL (not served):
// image loading through the served Universal Image Loader 1.9.5, set up on first use.
package com.carlosefonseca.common.utils

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import bolts.Task
import bolts.TaskCompletionSource
import com.carlosefonseca.common.CFApp
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

object UIL {
    private val options: DisplayImageOptions by lazy {
        DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()
    }

    private val loader: ImageLoader
        get() = ImageLoader.getInstance().also {
            if (!it.isInited) {
                it.init(ImageLoaderConfiguration.Builder(CFApp.getStoredContext()).defaultDisplayImageOptions(options).build())
            }
        }

    /** The size to decode at; 0 (or less) on both sides: the image's own size. */
    private fun size(width: Int, height: Int) = if (width <= 0 && height <= 0) null else ImageSize(width, height)

    @JvmStatic
    fun displayImage(url: String?, imageView: ImageView) {
        loader.displayImage(url, imageView)
    }

    /** Loads synchronously (do not call on the main thread); null when it fails. */
    @JvmStatic
    fun getImage(url: String?, sizePx: Int): Bitmap? = loader.loadImageSync(url, size(sizePx, sizePx))

    @JvmStatic
    fun load(url: String?, width: Int, height: Int, listener: ImageLoadingListener) {
        loader.loadImage(url, size(width, height), listener)
    }

    /** A task with the bitmap, or failed with the load's error. */
    @JvmStatic
    fun loadTask(url: String?, width: Int, height: Int): Task<Bitmap> {
        val source = TaskCompletionSource<Bitmap>()
        load(url, width, height, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                source.trySetResult(loadedImage)
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                source.trySetError(Exception("Failed to load $imageUri: ${failReason?.type}", failReason?.cause))
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                source.trySetCancelled()
            }
        })
        return source.task
    }
}
