/*
 * Parcelable launch options for the authentication dialog, sent as an extra.
 */
package com.zalletra.membership

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AuthenticationDialogConfig(
    val icon: Int? = null
) : Parcelable
