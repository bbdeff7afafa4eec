package com.zalletra.ui

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

/**
 * What ZalleTraAlertActivity shows: an icon ([image] or [iconUrl]), a title, a message and the OK
 * button's text ([ok]; "ok" translated when null).
 */
@Parcelize
data class ZalleTraAlertConfig(
    @DrawableRes val image: Int? = null,
    val title: String? = null,
    val message: String? = null,
    val ok: String? = null,
    val iconUrl: String? = null
) : Parcelable {
    /**
     * Same as image. Null when only iconUrl is given.
     */
    val iconRes: Int? get() = image
}
