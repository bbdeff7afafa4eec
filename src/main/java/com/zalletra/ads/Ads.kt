package com.zalletra.ads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

/** Where an ad is shown. */
enum class AdScreen { Home }

/** Holds an ad of a screen; the app serves no ads by default (GuestHelper.hasAds() is false). */
open class WrapperAdView(context: Context, val screen: AdScreen) : FrameLayout(context) {
    /** The screen shows again: a flavour with ads refreshes them here. */
    open fun willReappear() {}
}

/**
 * Both sizes return the same empty holder; the screen it names is kept for a flavour that serves
 * ads.
 */
object SmallAdView {
    fun wrapped(activity: Activity, screen: AdScreen) = WrapperAdView(activity, screen)
}

object StandardAdView {
    fun wrapped(activity: Activity, screen: AdScreen) = WrapperAdView(activity, screen)
}
