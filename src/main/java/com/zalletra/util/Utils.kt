@file:JvmName("Utils")

package com.zalletra.util

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import bolts.Task

import com.carlosefonseca.common.utils.AnimationUtils
import com.carlosefonseca.common.utils.CompoundPlacement
import com.carlosefonseca.common.utils.Image
import com.carlosefonseca.common.utils.ImageLoadingErrorLogger
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.UIL
import com.carlosefonseca.common.utils.UnitUtils
import com.carlosefonseca.common.utils.scaleRectToFit
import com.zalletra.app.t
import com.zalletra.common.ImageCache
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.math.roundToInt

fun setBlurredLocationImageOnView(imageView: ImageView) {
	imageView.scaleType = ImageView.ScaleType.CENTER_CROP

	// The cached bitmap is shown at once; otherwise it is loaded asynchronously and cross-faded in
	// over 1000 ms on the UI thread.
	ImageCache.getInstance().cachedBlurredLocationImage?.let {
		imageView.setImageBitmap(it)
	} ?: run {
		ImageCache.getInstance().getBlurredLocationImage(imageView.context).onSuccess({
			AnimationUtils.setImageBitmapWithXFade(imageView, it.result, 1000)
			// The continuation result is unused, so null is returned.
			null
		}, Task.UI_THREAD_EXECUTOR)
	}
}

fun UnitUtils.System.translated(): String = when (this) {
	UnitUtils.System.METRIC -> {
		t("Label_wdaa_metric")
	}
	UnitUtils.System.IMPERIAL -> {
		t("Label_wdaa_imperial")
	}
	else -> throw UnsupportedOperationException("Not implemented")
}

fun TextView.textSizeRes(res: Int) {
	// getDimension already returns pixels, so the size is applied in px to avoid scaling it twice.
	setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(res))
}

fun setIconText(view: TextView, text: String, url: String?, color: Int, typeface: Int?) {
	// An existing left drawable is kept as is and never reloaded, so only the text is updated; a
	// null url instead clears all compound drawables.
	if (view.compoundDrawables[0] != null || url == null) {
		if (url == null) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
		}

		setTextStuff(view, text, color, typeface)
	} else {
		// Text is set only once the image loads; on failure the error is logged and the view's
		// text, color and visibility stay unchanged.
		UIL.load(url, 0, 0, object : SimpleImageLoadingListener() {
			override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
				ImageLoadingErrorLogger.log("setIconText", imageUri, failReason)
			}

			override fun onLoadingComplete(imageUri: String, v: View, loadedImage: Bitmap) {
				val d = BitmapDrawable(view.resources, loadedImage)
				// SRC_ATOP keeps the icon's alpha shape but paints it entirely in the text color.
				d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
				// Icon is scaled to fit a 20x12 dp box keeping its aspect ratio; at density 2.0
				// that box is 40x24 px.
				val w = ((20 * ImageUtils.getDensity()).roundToInt())
				val h = ((12 * ImageUtils.getDensity()).roundToInt())

				val drawable = Rect(0, 0, d.intrinsicWidth, d.intrinsicHeight)
				drawable.scaleRectToFit(Rect(0, 0, w, h), false)
				d.setBounds(0, 0, drawable.width(), drawable.height())

				// setCompoundDrawables uses the bounds set above rather than intrinsic size, so
				// the scaled size is what shows.
				view.setCompoundDrawables(d, null, null, null)

				setTextStuff(view, text, color, typeface)
			}
		})
	}
}

private fun setTextStuff(view: TextView, text: String, color: Int, typeface: Int?) {
	with(view) {
		visibility = View.VISIBLE
		setText(text)
		setTextColor(color)
		if (typeface != null) {
			// A null typeface leaves the view's current typeface untouched.
			this.typeface = ResourcesCompat.getFont(context, typeface)
		}
	}
}

fun displayLeftCompoundDrawable(url: String?, maxWidth: Int, maxHeight: Int, view: TextView, color: Int?) {
	if (url != null) {
		val image = Image.url(url)
		image.crop = false
		image.maxWidth = maxWidth
		image.maxHeight = maxHeight
		// A null color is passed as 0 to tint.
		image.tint(color ?: 0)
				.placeOn(view, CompoundPlacement.LEFT)
	} else {
		// Clears all four compound drawables, not just the left one.
		view.setCompoundDrawables(null, null, null, null)
	}
}

// for RxJava Observables

/**
 * Filters an Observable by discarding null values.
 */
fun <T> Observable<T>.unwrap(): Observable<T> =
		filter { it != null }.map { it!! }

/**
 * Returns an Observable that emits the results of processing items emitted by the source Observable. Null values are discarded.
 */
fun <T, R> Observable<T>.mapNotNull(f: (T) -> R) =
		flatMapMaybe { Maybe.fromCallable { f(it) } }

/**
 * Maps a CharSequence stream into a trimmed (without leading nor trailing whitespace) String stream.
 */
fun Observable<CharSequence>.trim(): Observable<String> = map {
	it.toString().trim()
}

/**
 * Subscribe to this Observable, observing on the main thread, and perform the specified onNext action when a new value is emitted from the source.
 */
fun <T> Observable<T>.subscribeOnUI(onNext: (T) -> Unit, onError: (Throwable) -> Unit) =
		observeOn(AndroidSchedulers.mainThread())
				.subscribe(onNext, onError)

/**
 * Subscribe to this Observable and perform the specified onNext action when a new value is emitted from the source. Errors are logged with the given tag.
 */
fun <T> Observable<T>.subscribe(tag: String, onNext: (T) -> Unit) =
		subscribe(onNext, { Log.w("Error on subscription $tag", it) })

/**
 * Subscribe to this Observable, observing on the main thread, and perform the specified onNext action when a new value is emitted from the source.
 */
fun <T> Observable<T>.subscribeOnUI(tag: String, onNext: (T) -> Unit) =
		observeOn(AndroidSchedulers.mainThread())
				.subscribe(onNext, { Log.w("Error on subscription $tag", it) })

/**
 * Subscribe to this Observable, observing on the main thread, and perform the specified onNext action when a new value is emitted from the source.
 */
fun <T> Observable<T>.subscribeOnUI(onNext: (T) -> Unit) =
		observeOn(AndroidSchedulers.mainThread())
				.subscribe(onNext, { Log.w("Error on subscription", it) })

/**
 * Subscribe to this Maybe and perform the specified onNext action when a value is emitted from the source. Errors are logged with the given tag.
 */
fun <T> Maybe<T>.subscribe(tag: String, onNext: (T) -> Unit): Disposable =
		subscribe(onNext, { Log.w("Error on subscription $tag", it) })
