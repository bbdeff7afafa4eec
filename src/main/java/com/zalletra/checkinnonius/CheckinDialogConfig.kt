package com.zalletra.checkinnonius

import android.content.Intent
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What a check-in dialog shows (icon, title, message, subtitle, positive button) and the intent
 * it starts once the guest is checked in. Travels as the "config" extra.
 */
@Parcelize
data class CheckinDialogConfig(
    val tag: String,
    val next: Intent?,
    val iconRes: Int,
    val title: String,
    val message: String,
    val subtitle: String,
    val positive: String
) : Parcelable
