/*
 * Base for activities shown as a dialog, built on the checkin_popup layout. That layout provides a
 * header icon, title, message, a custom content frame and positive and cancel buttons. onCreate
 * sets up the window and inflates the layout. After that, subclasses drive the dialog through the
 * property setters and show/hide helpers, and every one of them looks its view up with
 * findViewById. For that reason they must not be used before onCreate has called setContentView.
 * Subscriptions added to disposables are cleared in onDestroy.
 */
package com.zalletra.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.utils.ViewUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.GlideApp
import com.zalletra.app.t
import com.zalletra.common.R
import com.zalletra.common.keys.StatisticConstants_ext

import io.reactivex.disposables.CompositeDisposable

abstract class ZalleTraDialogActivity : AppCompatActivity() {

    /**
     * Setting null passes resource 0 to the ImageView, which clears the header icon.
     */
    @DrawableRes
    var iconRes: Int? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.header_icon).setImageResource(value ?: 0)
        }

    /**
     * Writes into the same header ImageView as iconRes, so whichever of the two was set last
     * decides what is shown.
     */
    var iconUrl: String? = null
        set(value) {
            field = value
            GlideApp.with(this).load(value).into(findViewById<ImageView>(R.id.header_icon))
        }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        ViewUtils.setVisibleText(findViewById<TextView>(R.id.title_tv), title)
    }

    var message: CharSequence? = null
        set(value) {
            field = value
            ViewUtils.setVisibleText(findViewById<AppCompatTextView>(R.id.status_tv), value)
        }

    /**
     * Empties the frame that subclasses fill with their own views.
     */
    fun clearCustomContent() {
        findViewById<FrameLayout>(R.id.custom_content).removeAllViews()
    }

    /**
     * Existing children are removed first, so the frame only ever holds the one view passed in.
     */
    fun setCustomContent(view: View) {
        findViewById<FrameLayout>(R.id.custom_content).removeAllViews()
        findViewById<FrameLayout>(R.id.custom_content).addView(view)
    }

    override fun onResume() {
        super.onResume()
        CommonAnalytics.analytics.screen(this, StatisticConstants_ext.kStatZalleTraDialogActivity)
    }

    /**
     * supportRequestWindowFeature must run before the content view is set, so it comes ahead of
     * super.onCreate and setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // Portrait is forced only below API 26; on newer versions the orientation is left as the
        // manifest or system decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Touching outside the dialog does not dismiss it; it closes only through a button or
        // finish().
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkin_popup)

        // Tints the icon's background drawable with the theme colour. SRC_ATOP keeps the
        // drawable's shape and replaces only its colour.
        findViewById<ImageView>(R.id.header_icon).background
            .setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        findViewById<TextView>(R.id.title_tv).typeface = ResourcesCompat.getFont(findViewById<TextView>(R.id.title_tv).context, R.font.opensansbold)
        // The cancel button's label is set once here. The showCancel variants change only its
        // listener and visibility.
        findViewById<Button>(R.id.cancel_btn).text = t("Label_wdaa_cancel")
    }

    /**
     * Disposes every subscription that subclasses added to disposables, so none outlive the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    val disposables = CompositeDisposable()

    val positiveBtn get() = findViewById<Button>(R.id.positive_btn)
    fun hidePositiveButton() = findViewById<Button>(R.id.positive_btn).setGone(true)


    /**
     * Returns the button itself, because apply hands back its receiver. The clicked view is passed
     * to onClick as its receiver.
     */
    fun showPositiveButton(title: String, onClick: View.() -> Unit) =
        findViewById<Button>(R.id.positive_btn).apply {
            isEnabled = true

            setOnClickListener { onClick(it) }
            visibility = View.VISIBLE
            text = title
        }

    /**
     * The same setup as showPositiveButton, but for any Button. As a member extension it can only
     * be called from within this class or its subclasses.
     */
    fun Button.show(title: String, onClick: View.() -> Unit) {
        isEnabled = true

        setOnClickListener { onClick(it) }
        visibility = View.VISIBLE
        text = title
    }

    fun hideCancel() = findViewById<Button>(R.id.cancel_btn).setGone(true)

    /**
     * onClick runs first, then the activity reports RESULT_CANCELED and finishes, so the callback
     * cannot stop the dialog from closing.
     */
    fun showCancel(onClick: () -> Unit) {
        findViewById<Button>(R.id.cancel_btn).apply {
            isEnabled = true

            setOnClickListener {
                onClick()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * Same as the variant above without a callback: pressing it just cancels and finishes.
     */
    fun showCancel() {
        findViewById<Button>(R.id.cancel_btn).apply {
            isEnabled = true

            setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            visibility = View.VISIBLE
        }
    }
}
