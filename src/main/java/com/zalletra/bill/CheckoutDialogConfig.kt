package com.zalletra.bill

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** What the express checkout dialog shows and posts: the guest ([chatUserId]) and the bill's [amount]. */
@Parcelize
data class CheckoutDialogConfig(
    val iconRes: Int? = null,
    val iconUrl: String? = null,
    val title: String? = null,
    val entityId: Long?,
    val chatUserId: Long,
    val amount: Double?
) : Parcelable
