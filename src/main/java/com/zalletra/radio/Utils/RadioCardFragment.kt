/*
 * Builds one radio card from the fragment's "radioDetails" and "position" arguments. It loads the
 * logo with Glide into a fixed-size box, with a transparent placeholder and a default icon on
 * failure. Tapping the card hands the position to the host RadioActivity.
 */
package com.zalletra.radio.Utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.carlosefonseca.common.utils.ImageUtils
import com.zalletra.app.GlideApp
import com.zalletra.radio.Objects.RadiosObject
import com.zalletra.radio.R
import com.zalletra.radio.RadioActivity
import com.zalletra.tv.utils.glide.TrimTransparency

import kotlin.math.roundToInt

class RadioCardFragment : Fragment() {

    /**
     * Logo box is 85x75 dp in pixels; at density 2.0 that is 170x150.
     */
    private val radioImageSize = Rect(0, 0, (85 * ImageUtils.getDensity()).roundToInt(), (75 * ImageUtils.getDensity()).roundToInt())

    /**
     * Transparent placeholder with the logo box's bounds, so the image slot keeps its size while
     * loading.
     */
    private val space = ColorDrawable(Color.TRANSPARENT).apply {
        bounds = radioImageSize
    }

    // Default radio icon rendered to a bitmap and scaled to the card image size
    private val errorImage by lazy {
        // Lazy because resources need an attached context; first use is inside onCreateView.
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.radio_default_icon, null)

        val bitmap = drawable?.let {
            // A BitmapDrawable's bitmap is reused; any other drawable is painted onto a new
            // bitmap.
            if (it is BitmapDrawable && it.bitmap != null) {
                it.bitmap
            } else {
                val width = it.intrinsicWidth
                val height = it.intrinsicHeight
                // createBitmap rejects zero or negative sizes, and drawables without intrinsic
                // size report -1, so these become 1x1.
                Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { target ->
                    val canvas = Canvas(target)
                    it.setBounds(0, 0, width, height)
                    it.draw(canvas)
                }
            }
        }

        // Scaled to 56x75 dp, narrower than the 85 dp box; bitmap!! throws if the icon resource
        // yields null.
        BitmapDrawable(
            resources,
            Bitmap.createScaledBitmap(bitmap!!, (56 * ImageUtils.getDensity()).roundToInt(), (75 * ImageUtils.getDensity()).roundToInt(), true)
        )
    }

    /**
     * Null until onCreateView runs.
     */
    var cardView: CardView? = null
        private set

    @SuppressLint("DefaultLocale")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.item_radio, container, false)
        // Arguments must hold a serializable RadiosObject under "radioDetails", or this throws.
        val radio = arguments!!.getSerializable("radioDetails") as RadiosObject
        cardView = view.findViewById(R.id.cardView_radio)
        val title = view.findViewById<TextView>(R.id.title_radio)
        title.text = radio.name
        title.isSelected = true
        val iv = view.findViewById<ImageView>(R.id.iv_radio)

        // Trims transparent edges, center-crops to the box, cross-fades in, and falls back to
        // errorImage.
        GlideApp.with(this)
            .load(radio.logo_path)
            .placeholder(space)
            .transform(MultiTransformation(TrimTransparency(), CenterCrop()))
            .override(radioImageSize.width(), radioImageSize.height())
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(errorImage)
            .into(iv)

        // "position" is read when clicked; the host must be a RadioActivity or the cast throws.
        view.setOnClickListener {
            (activity as RadioActivity).clickNextRadio(arguments!!.getInt("position"))
        }
        return view
    }

    companion object {
        /**
         * Returns a fragment without arguments; callers must set them before the view is created.
         */
        fun getInstance(): Fragment {
            return RadioCardFragment()
        }
    }
}
