/*
 * Optional parcelable marker on a ContactNumber, looked up by its exact name.
 */
package com.zalletra.voip.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class ContactTag : Parcelable {
    ZalleTraPhone
}
